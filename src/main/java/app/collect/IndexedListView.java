/*
 * Iterator over a CollectIndexedMap whose elementAt returns the map's value at position n, using
 * the list it was given.
 */
package app.collect;

import app.model2.CollectionIterator;

public final class IndexedListView extends CollectionIterator
{
    public final CollectIndexedMap list;

    public IndexedListView(final CollectIndexedMap list) {
        super(list);
        this.list = list;
    }

    @Override
    public final Object elementAt(final int n) {
        return CollectIndexedMap.valueAt(list, n);
    }
}
