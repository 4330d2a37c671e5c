/*
 * Presents a map's keys as a set: membership asks the map, while iteration, copying and size all
 * come from the list it is given.
 */
package app.model2;

import java.util.Iterator;
import java.util.Objects;

public final class ImmutableMapKeySet extends BaseImmutableSet {
    public final transient BaseImmutableMap map;
    public final transient BaseImmutableList list;

    public ImmutableMapKeySet(BaseImmutableMap map, BaseImmutableList list) {
        this.map = map;
        this.list = list;
    }

    @Override
    public final int copyIntoArray(Object[] objArr, int i) {
        return this.list.copyIntoArray(objArr, i);
    }

    @Override
    public final boolean contains(Object obj) {
        // A key whose lookup yields null counts as absent.
        return this.map.get(obj) != null;
    }

    @Override
    public final ReadOnlyListIterator readOnlyIterator() {
        return this.list.listIterator(0);
    }

    @Override
    public final Iterator iterator() {
        return this.list.listIterator(0);
    }

    @Override
    public final int size() {
        Objects.requireNonNull((ArrayImmutableMap) map);
        return this.list.size();
    }
}
