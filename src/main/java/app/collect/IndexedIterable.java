package app.collect;

import app.model2.CollectionIterator;

public final class IndexedIterable extends CollectionIterator {
    public final IndexedSource delegate;

    public IndexedIterable(final IndexedSource delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    @Override
    public final Object elementAt(final int n) {
        return new IndexedEntry(this.delegate, n);
    }
}
