package app.collect;

import com.google.common.base.Preconditions;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Stands for the key iterator of shaded Guava's AbstractMapBasedMultimap.KeySet (not in the tree): the keys of the
 * multimap's map; a removed key's values are cleared and taken off the multimap's size.
 */
public final class KeySetIterator implements Iterator {
    public final MapKeySetView keySet;
    public final Iterator entryIterator;
    public Map.Entry entry;

    public KeySetIterator(MapKeySetView keySet, Iterator entryIterator) {
        this.keySet = keySet;
        this.entryIterator = entryIterator;
    }

    @Override
    public boolean hasNext() {
        return entryIterator.hasNext();
    }

    @Override
    public Object next() {
        entry = (Map.Entry) entryIterator.next();
        return entry.getKey();
    }

    @Override
    public void remove() {
        Preconditions.checkState(entry != null, "no calls to next() since the last call to remove()");
        Collection values = (Collection) entry.getValue();
        entryIterator.remove();
        CollectionMultimap.subtractSize(keySet.owner, values.size());
        values.clear();
        entry = null;
    }
}
