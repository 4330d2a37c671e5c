/*
 * Passes each ListIterator call on to the list's own iterator; add also raises the multimap's size
 * count and puts a key that was empty back into the map.
 */
package app.collect;

import java.util.List;
import java.util.ListIterator;

/**
 * Stands for shaded Guava's AbstractMapBasedMultimap.WrappedList.WrappedListIterator (not in the tree): a list
 * iterator over a WrappedList whose adds count in the multimap's size.
 */
public final class WrappedListIterator extends KeyedIterator implements ListIterator {
    public WrappedListIterator(WrappedList list) {
        super(list);
    }

    public WrappedListIterator(WrappedList list, int index) {
        super(list, ((List) list.delegate).listIterator(index));
    }

    private ListIterator delegateListIterator() {
        checkModification();
        return (ListIterator) delegate;
    }

    @Override
    public boolean hasPrevious() {
        return delegateListIterator().hasPrevious();
    }

    @Override
    public Object previous() {
        return delegateListIterator().previous();
    }

    @Override
    public int nextIndex() {
        return delegateListIterator().nextIndex();
    }

    @Override
    public int previousIndex() {
        return delegateListIterator().previousIndex();
    }

    @Override
    public void set(Object value) {
        delegateListIterator().set(value);
    }

    @Override
    public void add(Object value) {
        boolean wasEmpty = owner.isEmpty();
        delegateListIterator().add(value);
        CollectionMultimap.incrementSize(owner.multimap);
        if (wasEmpty) {
            owner.addToMap();
        }
    }
}
