/*
 * Presents the values of a map as a live collection. Reads and clear go straight to the map, and
 * iteration wraps the map's entry iterator in ValueIterator. Each removal first tries the
 * AbstractCollection version, which removes through that iterator; when that throws
 * UnsupportedOperationException, it falls back to removing keys from the map.
 */
package app.codec;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class MapValues extends AbstractCollection {
    public final Map backingMap;

    public MapValues(Map map) {
        backingMap = map;
    }

    @Override
    public final void clear() {
        backingMap.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return backingMap.containsValue(obj);
    }

    @Override
    public final boolean isEmpty() {
        return backingMap.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        Iterator it = backingMap.entrySet().iterator();
        return new ValueIterator(it);
    }

    @Override
    public final boolean remove(Object obj) {
        try {
            return super.remove(obj);
        } catch (UnsupportedOperationException unused) {
            // Removes only the first entry whose value matches, with null matching null; a value
            // held under two keys stays under the second.
            for (Map.Entry entry : (Set<Map.Entry>) backingMap.entrySet()) {
                if (com.google.common.base.Objects.equal(obj, entry.getValue())) {
                    backingMap.remove(entry.getKey());

                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public final boolean removeAll(Collection collection) {
        // Checked before the try, so a null collection throws NullPointerException instead of
        // reaching the fallback.
        Objects.requireNonNull(collection);
        try {
            return super.removeAll(collection);
        } catch (UnsupportedOperationException unused) {
            // Collects the keys to drop first and removes them afterwards, so the entry set is not
            // changed while it is iterated. For {a=1, b=2, c=1} and [1], keys a and c are removed.
            Set hashSet = new HashSet();
            for (Map.Entry entry : (Set<Map.Entry>) backingMap.entrySet()) {
                if (collection.contains(entry.getValue())) {
                    hashSet.add(entry.getKey());
                }
            }
            return backingMap.keySet().removeAll(hashSet);
        }
    }

    @Override
    public final boolean retainAll(Collection collection) {
        Objects.requireNonNull(collection);
        try {
            return super.retainAll(collection);
        } catch (UnsupportedOperationException unused) {
            // Keeps exactly the keys whose value is in the collection: for {a=1, b=2} and [2],
            // only b stays.
            Set hashSet = new HashSet();
            for (Map.Entry entry : (Set<Map.Entry>) backingMap.entrySet()) {
                if (collection.contains(entry.getValue())) {
                    hashSet.add(entry.getKey());
                }
            }
            return backingMap.keySet().retainAll(hashSet);
        }
    }
    @Override
    public final int size() {
        return backingMap.size();
    }
}
