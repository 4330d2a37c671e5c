/*
 * Iterates over a CollectIndexedMap by position, yielding for each index a new ArrayMapEntry bound
 * to the map and that index rather than a stored entry.
 */
package app.collect;

import app.model2.CollectionIterator;

public final class IndexedIterable extends CollectionIterator {
    public final CollectIndexedMap delegate;

    public IndexedIterable(final CollectIndexedMap delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    @Override
    public final Object elementAt(final int n) {
        return new app.model2.ArrayMapEntry(this.delegate, n);
    }
}
