/*
 * Presents the keys of an immutable map as an immutable set. Membership is answered by a lookup in
 * that map, while iteration and array copying come from a separate list supplied alongside it. The
 * size is fixed at one.
 */
package app.collect;

import java.util.Iterator;
import java.util.Objects;

public final class ImmutableMapKeyList extends ImmutableSetBase {
    public final transient ImmutableMapBase keys;
    /**
     * Supplies the order for iteration and copyIntoArray; the constructor does not check that it
     * holds the same keys as the map.
     */
    public final transient ImmutableCollection list;

    public ImmutableMapKeyList(final ImmutableMapBase keys, final ImmutableCollection list) {
        this.keys = keys;
        this.list = list;
    }

    @Override
    public final int copyIntoArray(final Object[] array, final int n) {
        return this.list.copyIntoArray(array, n);
    }

    @Override
    public final boolean contains(final Object o) {
        // Membership rests on the looked-up value, so a key whose value comes back null reads as
        // absent.
        return this.keys.get(o) != null;
    }

    @Override
    public final Iterator iterator() {
        return this.list.listIterator(0);
    }

    /**
     * Before returning 1, the map is cast to SingleEntryImmutableMap, so any other map type fails
     * with ClassCastException and a null map fails with NullPointerException.
     */
    @Override
    public final int size() {
        // The backing map holds a single entry.
        Objects.requireNonNull((SingleEntryImmutableMap) this.keys);
        return 1;
    }
}
