/*
 * Inclusive int range with step 1 built on IntProgression; first greater than last means empty.
 */
package app.range;

public final class IntRange2 extends IntProgression {
    public static final IntRange2 NONE = null;
    public static final IntRange2 EMPTY = new IntRange2(1, 0);

    public IntRange2(int start, int end) {
        super(start, end, 1);
    }

    @Override
    public boolean equals(Object other) {
        // Any two empty ranges are equal whatever their bounds, so 1..0 equals 5..2; otherwise
        // both ends must match.
        return (other instanceof IntRange2) && (isEmpty() &&
                ((IntRange2) other).isEmpty() || (this.first == ((IntRange2) other).first &&
                this.last == ((IntRange2) other).last));
    }

    @Override
    public int hashCode() {
        // Every empty range hashes to -1, matching equals; for example, 2..3 hashes to 31*2+3 =
        // 65.
        return isEmpty() ? -1 : (31 * this.first + this.last);
    }

    @Override
    public boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public String toString() {
        // The bounds are printed even for an empty range, so EMPTY shows "1..0".
        return this.first + ".." + this.last;
    }
}
