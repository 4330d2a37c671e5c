/*
 * Iterates over a CollectIndexedMap by position, yielding for each index the key that
 * CollectIndexedMap.keyAt returns for that map and index.
 */
package app.collect;

import app.model2.CollectionIterator;

public final class IndexedAccessor extends CollectionIterator {
    public final CollectIndexedMap delegate;

    public IndexedAccessor(final CollectIndexedMap delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    @Override
    public final Object elementAt(final int n) {
        return CollectIndexedMap.keyAt(this.delegate, n);
    }
}
