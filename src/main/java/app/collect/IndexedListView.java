package app.collect;

import app.model2.CollectionIterator;

/**
 * Indexed read view over an IndexedList. Positions are resolved by IndexedList.elementAt.
 */
public final class IndexedListView extends CollectionIterator
{
    public final IndexedList list;

    public IndexedListView(final IndexedList list) {
        super(list);
        this.list = list;
    }

    @Override
    public final Object get(final int n) {
        return IndexedList.elementAt(list, n);
    }
}
