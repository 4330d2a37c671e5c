/*
 * Exposes every other slot of a shared array, starting at offset, as a read-only list of length
 * items.
 */
package app.model2;

import app.collect.ImmutableCollection;
import com.google.common.base.Preconditions;
import java.util.Objects;

public final class ImmutableArrayList extends ImmutableCollection {
    public final transient int length;
    public final transient int offset;
    public final transient Object[] array;

    public ImmutableArrayList(Object[] objArr, int i, int i2) {
        this.array = objArr;
        this.offset = i;
        this.length = i2;
    }

    @Override
    public final Object get(int i) {
        Preconditions.checkElementIndex(i, this.length, "index");
        // Elements sit two slots apart: with offset 1, index 2 reads array[5]. A null slot makes
        // requireNonNull throw NullPointerException.
        Object element = this.array[i + i + this.offset];
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
