package app.collect;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

/**
 * Stands for shaded Guava's AbstractMapBasedMultimap.WrappedCollection (not in the tree, not served under this name):
 * the values of one key of a CollectionMultimap, as the app's WrappedList and KeyedIterator use it.
 */
public abstract class WrappedCollection extends AbstractCollection {
    public final CollectionMultimap multimap;
    public final Object key;
    public Collection delegate;
    public final WrappedCollection ancestor;
    public final Collection ancestorDelegate;

    public WrappedCollection(CollectionMultimap multimap, Object key, Collection delegate, WrappedCollection ancestor) {
        this.multimap = multimap;
        this.key = key;
        this.delegate = delegate;
        this.ancestor = ancestor;
        this.ancestorDelegate = ancestor == null ? null : ancestor.delegate;
    }

    /** Picks up the key's collection again if this one was emptied and the key was given new values. */
    public final void checkCollection() {
        if (ancestor != null) {
            ancestor.checkCollection();
            if (ancestor.delegate != ancestorDelegate) {
                throw new ConcurrentModificationException();
            }
        } else if (delegate.isEmpty()) {
            Collection current = (Collection) multimap.map.get(key);
            if (current != null) {
                delegate = current;
            }
        }
    }

    public final void removeIfEmpty() {
        if (ancestor != null) {
            ancestor.removeIfEmpty();
        } else if (delegate.isEmpty()) {
            multimap.map.remove(key);
        }
    }

    public final void addToMap() {
        if (ancestor != null) {
            ancestor.addToMap();
        } else {
            multimap.map.put(key, delegate);
        }
    }

    @Override
    public final int size() {
        checkCollection();
        return delegate.size();
    }

    @Override
    public final Iterator iterator() {
        checkCollection();
        return new KeyedIterator(this);
    }
}
