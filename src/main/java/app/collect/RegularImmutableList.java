/*
 * Exposes a read-only, fixed-size indexed view of length elements drawn from a shared array
 * starting at an offset. The array is kept by reference, not copied.
 */
package app.collect;

import com.google.common.base.Preconditions;
import java.util.Objects;

public final class RegularImmutableList extends ImmutableCollection {
    public final transient Object[] elements;
    public final transient int offset;
    public final transient int length;

    public RegularImmutableList(final Object[] elements, final int offset, final int length) {
        this.elements = elements;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object get(final int n) {
        // A bad index fails here with IndexOutOfBoundsException; for offset 1 and n = 2 the read
        // is elements[5], and the array needs at least offset + 2 * length - 1 slots.
        Preconditions.checkElementIndex(n, this.length, "index");
        // Elements are stored at every second slot starting at the offset.
        final Object o = this.elements[n + n + this.offset];
        // A null slot throws NullPointerException, so get never returns null.
        Objects.requireNonNull(o);
        return o;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
