/*
 * Iterates ints from first toward last by step, including last, as a primitive int iterator;
 * hasNext records whether a value remains.
 */
package app.range;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    public final int last;
    public int next;
    public boolean hasNext;
    public final int step;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        boolean z = true;
        // empty when first is already past last in the step direction
        if (this.step > 0 ? first > last : first < last) {
            z = false;
        }
        this.hasNext = z;
        // For an empty progression, next is set to last so the first nextInt call reaches the
        // throw; for example, first 5, last 3, step 1 gives hasNext false and next 3.
        this.next = this.hasNext ? first : this.last;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Reaching last returns it once and sets hasNext to false, and any later call throws; for
        // example, 1, 3, 1 yields 1, 2, 3.
        if (value == this.last) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
        } else {
            this.next += this.step;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }
}
