package app.model2;

import com.google.common.base.Preconditions;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

/**
 * Stands for shaded Guava's CompactHashMap (package-private in Guava, not in the tree; also app.collect's
 * CollectIndexedMap and app.codec's CodecIndexedMap, the other artifacts' copies): a map whose keys and values stand
 * in two arrays, in the order they were put; a removed entry's place takes the last entry. Each change of the entries
 * adds 32 to modCount, as the map's iterators expect. Keys are found by a linear search, and the map never hands its
 * entries on to a fallback map.
 */
public class IndexedMap extends AbstractMap {
    /** What removeInternal answers for a key that isn't in the map. */
    public static final Object NOT_FOUND = new Object();

    public Object[] keyArray = new Object[4];
    public Object[] valueArray = new Object[4];
    public int entryCount;
    public int modCount;

    public static Object keyAt(IndexedMap map, int index) {
        return map.keyArray[index];
    }

    public static Object valueAt(IndexedMap map, int index) {
        return map.valueArray[index];
    }

    /** The map that holds the entries in place of the arrays; this map has none. */
    public Map fallbackMap() {
        return null;
    }

    public int indexOf(Object key) {
        for (int i = 0; i < entryCount; i++) {
            if (Objects.equals(keyArray[i], key)) {
                return i;
            }
        }
        return -1;
    }

    /** Removes the key's entry and answers its value, or NOT_FOUND. */
    public Object removeInternal(Object key) {
        int index = indexOf(key);
        if (index < 0) {
            return NOT_FOUND;
        }
        Object value = valueArray[index];
        int last = entryCount - 1;
        keyArray[index] = keyArray[last];
        valueArray[index] = valueArray[last];
        keyArray[last] = null;
        valueArray[last] = null;
        entryCount = last;
        modCount += 32;
        return value;
    }

    @Override
    public int size() {
        return entryCount;
    }

    @Override
    public boolean containsKey(Object key) {
        return indexOf(key) >= 0;
    }

    @Override
    public Object get(Object key) {
        int index = indexOf(key);
        return index < 0 ? null : valueArray[index];
    }

    @Override
    public Object put(Object key, Object value) {
        int index = indexOf(key);
        if (index >= 0) {
            Object old = valueArray[index];
            valueArray[index] = value;
            return old;
        }
        if (entryCount == keyArray.length) {
            keyArray = Arrays.copyOf(keyArray, entryCount * 2);
            valueArray = Arrays.copyOf(valueArray, entryCount * 2);
        }
        keyArray[entryCount] = key;
        valueArray[entryCount] = value;
        entryCount++;
        modCount += 32;
        return null;
    }

    @Override
    public Object remove(Object key) {
        Object value = removeInternal(key);
        return value == NOT_FOUND ? null : value;
    }

    @Override
    public void clear() {
        Arrays.fill(keyArray, 0, entryCount, null);
        Arrays.fill(valueArray, 0, entryCount, null);
        entryCount = 0;
        modCount += 32;
    }

    @Override
    public Set entrySet() {
        return new AbstractSet() {
            @Override
            public int size() {
                return entryCount;
            }

            @Override
            public Iterator iterator() {
                return new Iterator() {
                    int next;
                    int last = -1;

                    @Override
                    public boolean hasNext() {
                        return next < entryCount;
                    }

                    @Override
                    public Object next() {
                        if (!hasNext()) {
                            throw new NoSuchElementException();
                        }
                        last = next++;
                        return new ArrayMapEntry(IndexedMap.this, last);
                    }

                    @Override
                    public void remove() {
                        Preconditions.checkState(last >= 0, "no calls to next() since the last call to remove()");
                        removeInternal(keyArray[last]);
                        next = last;
                        last = -1;
                    }
                };
            }
        };
    }
}
