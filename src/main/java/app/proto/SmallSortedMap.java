/*
 * Sorted map that keeps up to maxArraySize of its smallest keys as SmallEntry objects in a sorted
 * list searched by binary search, and puts larger keys in a TreeMap overflow. putEntry and
 * removeArrayEntry keep two rules: every list key is below every overflow key, and the list is
 * full whenever the overflow is non-empty. Both stores begin as shared empty collections and
 * become an ArrayList or TreeMap on first write; makeImmutable wraps the overflow maps and sets
 * the flag that checkMutable enforces on every write path.
 */
package app.proto;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import app.ads.BuilderArgument;

public class SmallSortedMap extends AbstractMap {
    public static final int ZERO;
    public final int maxArraySize;
    public List arrayEntries;
    public Map overflowEntries;
    public boolean immutable;
    public volatile EntrySetView entrySetCache;
    public Map descendingOverflow;

    static {
        ZERO = 0;
    }

    /**
     * Nothing is allocated here; the list and maps stay the JDK empty singletons until putEntry or
     * ensureOverflowMap replaces them.
     */
    public SmallSortedMap(int i) {
        this.maxArraySize = i;
        this.arrayEntries = Collections.emptyList();
        this.overflowEntries = Collections.emptyMap();
        this.descendingOverflow = Collections.emptyMap();
    }


    /**
     * A second call does nothing. The array list itself is not wrapped; writes through this class
     * are refused by checkMutable once the flag is set.
     */
    public void makeImmutable() {
        if (!this.immutable) {
            Map map;
            if (this.overflowEntries.isEmpty()) {
                map = Collections.emptyMap();
            } else {
                map = Collections.unmodifiableMap(this.overflowEntries);
            }
            this.overflowEntries = map;
            if (this.descendingOverflow.isEmpty()) {
                map = Collections.emptyMap();
            } else {
                map = Collections.unmodifiableMap(this.descendingOverflow);
            }
            this.descendingOverflow = map;
            this.immutable = true;
        }
    }

    public final int getArrayLength() {
        return this.arrayEntries.size();
    }


    public final Iterable getOverflowIterable() {
        if (this.overflowEntries.isEmpty()) {
            return Collections.emptySet();
        }
        return this.overflowEntries.entrySet();
    }


    public final void clear() {
        checkMutable();
        if (!this.arrayEntries.isEmpty()) {
            this.arrayEntries.clear();
        }
        if (!this.overflowEntries.isEmpty()) {
            this.overflowEntries.clear();
        }
    }


    public final boolean containsKey(Object obj) {
        Comparable comparable = (Comparable) obj;
        // Keys must be Comparable; a key of another type fails the cast with ClassCastException
        // before any lookup.
        return findArrayIndex(comparable) >= 0 || this.overflowEntries.containsKey(comparable);
    }

    public final Map.Entry getArrayEntryAt(int i) {
        return (Map.Entry) this.arrayEntries.get(i);
    }

    public final Set entrySet() {
        if (this.entrySetCache == null) {
            this.entrySetCache = new EntrySetView(this);
        }
        return this.entrySetCache;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SmallSortedMap)) {
            return super.equals(obj);
        }
        SmallSortedMap other = (SmallSortedMap) obj;
        int size = size();
        if (size != other.size()) {
            return false;
        }
        int arrayLength = getArrayLength();
        // Equal sizes and equal list lengths mean both maps split their keys the same way, so list
        // entries are compared position by position and then the overflow maps; otherwise the
        // general entry-set comparison decides.
        if (arrayLength == other.getArrayLength()) {
            for (int i = 0; i < arrayLength; i++) {
                if (!getArrayEntryAt(i).equals(other.getArrayEntryAt(i))) {
                    return false;
                }
            }
            if (arrayLength != size) {
                return this.overflowEntries.equals(other.overflowEntries);
            }
            return true;
        }
        return entrySet().equals(other.entrySet());
    }


    public final SortedMap ensureOverflowMap() {
        checkMutable();
        // The shared empty map is swapped for a TreeMap on first use and descendingOverflow
        // becomes its live descending view; an existing TreeMap, empty or not, is returned as it
        // is.
        if (this.overflowEntries.isEmpty() && !(this.overflowEntries instanceof TreeMap)) {
            TreeMap treeMap = new TreeMap();
            this.overflowEntries = treeMap;
           this.descendingOverflow = treeMap.descendingMap();
        }
        return (SortedMap) this.overflowEntries;
    }

    public final int hashCode() {
        int arrayLength = getArrayLength();
        int i = 0;
        for (int i2 = 0; i2 < arrayLength; i2++) {
            i += ((SmallEntry) this.arrayEntries.get(i2)).hashCode();
        }
        if (this.overflowEntries.size() > 0) {
            return i + this.overflowEntries.hashCode();
        }
        return i;
    }

    public final void checkMutable() {
        if (this.immutable) {
            throw new UnsupportedOperationException();
        }
    }

    public final Object put(Object obj, Object obj2) {
        return putEntry((Comparable) obj, obj2);
    }

    public final Object putEntry(Comparable comparable, Object obj) {
        checkMutable();
        int findArrayIndex = findArrayIndex(comparable);
        // An existing key keeps its position; only the value is replaced, and the previous value
        // is returned.
        if (findArrayIndex >= 0) {
            SmallEntry smallEntry = (SmallEntry) this.arrayEntries.get(findArrayIndex);
            smallEntry.owner.checkMutable();
            Object obj2 = smallEntry.value;
            smallEntry.value = obj;
            return obj2;
        }
        checkMutable();
        // The first insertion replaces the shared empty list with an ArrayList sized to
        // maxArraySize.
        if (this.arrayEntries.isEmpty() && !(this.arrayEntries instanceof ArrayList)) {
            this.arrayEntries = new ArrayList(this.maxArraySize);
        }
        // i is the insertion point. With maxArraySize 2 and list keys [2, 5], putting 3 gives
        // index -2, so i is 1; the list is full, 5 moves to the overflow and the list becomes [2,
        // 3]. Putting 9 then gives index -3, so i is 2, not below 2, and 9 goes straight to the
        // overflow.
        int i = -(findArrayIndex + 1);
        if (i >= this.maxArraySize) {
            return ensureOverflowMap().put(comparable, obj);
        }
        int size = this.arrayEntries.size();
        int i2 = this.maxArraySize;
        // A full array pushes its last entry into the overflow map.
        if (size == i2) {
            SmallEntry smallEntry2 = (SmallEntry) this.arrayEntries.remove(i2 - 1);
            ensureOverflowMap().put(smallEntry2.key, smallEntry2.value);
        }
        this.arrayEntries.add(i, new SmallEntry(this, comparable, obj));
        return null;
    }

    public final Object remove(Object obj) {
        checkMutable();
        Comparable comparable = (Comparable) obj;
        int findArrayIndex = findArrayIndex(comparable);
        if (findArrayIndex >= 0) {
            return removeArrayEntry(findArrayIndex);
        }
        if (this.overflowEntries.isEmpty()) {
            return null;
        }
        return this.overflowEntries.remove(comparable);
    }

    public final Object removeArrayEntry(int i) {
        checkMutable();
        Object obj = ((SmallEntry) this.arrayEntries.remove(i)).value;
        // The smallest overflow key is above every remaining list key, so appending it keeps the
        // list sorted and full.
        if (!this.overflowEntries.isEmpty()) {
            // Move the first overflow entry back into the array.
            Iterator it = ensureOverflowMap().entrySet().iterator();
            Map.Entry entry = (Map.Entry) it.next();
            this.arrayEntries.add(new SmallEntry(this, (Comparable) entry.getKey(), entry.getValue()));
            it.remove();
        }
        return obj;
    }

    // Binary search over the array entries; returns -(insertion point + 1) when the key is absent.
    public final int findArrayIndex(Comparable comparable) {
        int i = 0;
        int size = this.arrayEntries.size() - 1;
        // The last list key is compared first, so keys at or past the end cost one comparison.
        // With keys [2, 5, 8], 6 narrows to index 2 and yields -3 (insertion point 2), 9 exceeds 8
        // and yields -(2 + 2) = -4, and an empty list yields -1.
        if (size >= 0) {
            int compareTo = comparable.compareTo(((SmallEntry) this.arrayEntries.get(size)).key);
            if (compareTo <= 0) {
                if (compareTo == 0) {
                    return size;
                }
                while (i <= size) {
                    int i2 = (i + size) / 2;
                    int compareTo2 = comparable.compareTo(((SmallEntry) this.arrayEntries.get(i2)).key);
                    if (compareTo2 < 0) {
                        size = i2 - 1;
                    } else if (compareTo2 <= 0) {
                        return i2;
                    } else {
                        i = i2 + 1;
                    }
                }
                return -(i + 1);
            }
        }
        return -(size + 2);
    }

    public final Object get(Object obj) {
        Comparable comparable = (Comparable) obj;
        int findArrayIndex = findArrayIndex(comparable);
        if (findArrayIndex >= 0) {
            return ((SmallEntry) this.arrayEntries.get(findArrayIndex)).value;
        }
        // A key missing from the list is looked up in the overflow map, which returns null if it
        // is absent there too.
        return this.overflowEntries.get(comparable);
    }

    public final int size() {
        int size = this.arrayEntries.size();
        return this.overflowEntries.size() + size;
    }
}
