package app.collect;

import app.model2.CollectionIterator;

public final class IndexedAccessor extends CollectionIterator {
    public final IndexedSource delegate;

    public IndexedAccessor(final IndexedSource delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    @Override
    public final Object elementAt(final int n) {
        return IndexedSource.itemAt(this.delegate, n);
    }
}
