/*
 * A live List view of one key's values in a CollectionMultimap. Each call first runs
 * checkCollection and then forwards to the delegate list. Mutating calls also adjust the
 * multimap's shared size count: they re-register the key through addToMap when an empty list gets
 * its first value, and call removeIfEmpty after a removal. Sublists share this multimap and key
 * and record the topmost ancestor.
 */
package app.collect;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.RandomAccess;

public class WrappedList extends WrappedCollection implements List {
    /**
     * Kept with its concrete type so that the static size helpers of CollectionMultimap can be
     * called on it.
     */
    public final CollectionMultimap multimap;

    @Override
    public final ListIterator listIterator(int i) {
        checkCollection();
        return new WrappedListIterator(this, i);
    }

    @Override
    public final ListIterator listIterator() {
        checkCollection();
        return new WrappedListIterator(this);
    }

    @Override
    public final Object get(int i) {
        checkCollection();
        return ((List) delegate).get(i);
    }

    @Override
    public final Object set(int i, Object obj) {
        checkCollection();
        return ((List) delegate).set(i, obj);
    }

    public WrappedList(CollectionMultimap multimap, Object key, List delegate, WrappedCollection ancestor) {
        super(multimap, key, delegate, ancestor);
        this.multimap = multimap;
    }

    @Override
    public final void add(int i, Object obj) {
        checkCollection();
        // Emptiness is read before the insert so that addToMap runs only on the change from empty
        // to non-empty; if the delegate's add throws, size is not changed.
        boolean isEmpty = this.delegate.isEmpty();
        ((List) this.delegate).add(i, obj);
        CollectionMultimap.incrementSize(this.multimap);
        if (isEmpty) {
            addToMap();
        }
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        // An empty argument returns false before any size change or map update.
        if (collection.isEmpty()) {
            return false;
        }
        int size = size();
        boolean addAll = ((List) this.delegate).addAll(i, collection);
        if (addAll) {
            // The count grows by the actual change in delegate size: 2 values plus 3 added gives 5
            // - 2 = 3.
            CollectionMultimap.addSize(this.multimap, this.delegate.size() - size);
            if (size == 0) {
                addToMap();
                return true;
            }
        }
        return addAll;
    }

    @Override
    public final int indexOf(Object obj) {
        checkCollection();
        return ((List) this.delegate).indexOf(obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        checkCollection();
        return ((List) this.delegate).lastIndexOf(obj);
    }

    @Override
    public final Object remove(int i) {
        checkCollection();
        Object remove = ((List) this.delegate).remove(i);
        // The count is lowered only after the delegate's remove returns, so an out-of-range index
        // leaves it unchanged.
        CollectionMultimap.decrementSize(this.multimap);
        removeIfEmpty();
        return remove;
    }

    @Override
    public final List subList(int i, int i2) {
        checkCollection();
        CollectionMultimap collectionMultimap = this.multimap;
        Object obj = this.key;
        List subList = ((List) this.delegate).subList(i, i2);
        WrappedCollection wrappedCollection = this.ancestor;
        // A sublist of a sublist keeps the root list as its ancestor rather than the intermediate
        // one.
        if (wrappedCollection == null) {
            wrappedCollection = this;
        }
        // A null multimap throws NullPointerException here, before any view is built.
        Objects.requireNonNull(collectionMultimap);
        // A RandomAccess sublist gets the RandomAccessWrappedList variant, so the view keeps that
        // marker.
        return subList instanceof RandomAccess ? new RandomAccessWrappedList(collectionMultimap, obj, subList, wrappedCollection) : new WrappedList(collectionMultimap, obj, subList, wrappedCollection);
    }
}
