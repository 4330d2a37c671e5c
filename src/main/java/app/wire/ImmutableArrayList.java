/*
 * Exposes the first length slots of a backing array as an immutable list and reports that array
 * and its 0 to length range to the ImmutableCollection base; EMPTY is a shared zero-length
 * instance.
 */
package app.wire;

import app.collect.ImmutableCollection;
import com.google.common.base.Preconditions;

import java.util.Objects;

public final class ImmutableArrayList extends ImmutableCollection {
    public final transient Object[] array;
    public final transient int length;
    public static final ImmutableCollection EMPTY = new ImmutableArrayList(new Object[0], 0);

    public ImmutableArrayList(Object[] objArr, int i) {
        this.array = objArr;
        this.length = i;
    }

    @Override // java.util.List, java.util.Collection
    public final int size() {
        return this.length;
    }

    @Override
    public final int copyIntoArray(Object[] objArr, int i) {
        // Copies exactly length elements to offset i and returns the next free slot: length 3 with
        // i 2 fills slots 2 to 4 and returns 5.
        System.arraycopy(this.array, 0, objArr, i, this.length);
        return i + this.length;
    }

    @Override
    public final int arrayEnd() {
        return this.length;
    }

    @Override
    public final int arrayStart() {
        return 0;
    }

    @Override
    public final Object[] backingArray() {
        return this.array;
    }

    @Override // java.util.List
    public final Object get(int i) {
        // An index outside 0 to length minus 1 throws IndexOutOfBoundsException, and a null slot
        // inside that range then fails requireNonNull.
        Preconditions.checkElementIndex(i, this.length, "index");
        Object obj = this.array[i];
        Objects.requireNonNull(obj);
        return obj;
    }
}
