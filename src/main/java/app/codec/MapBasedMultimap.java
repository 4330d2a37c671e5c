/*
 * Stores a multimap as a map from each key to a collection of its values, with totalSize counting
 * the values across all keys. put creates a key's collection through createCollection on first
 * use, and the static helpers let other code adjust totalSize. Both fields are transient, so
 * default serialization writes neither.
 */
package app.codec;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

public abstract class MapBasedMultimap extends AbstractMultimap implements Serializable {
    public transient int totalSize;
    public transient Map map;

    public MapBasedMultimap(Map map) {
        // The map must start empty so that totalSize, which starts at 0, matches its contents; a
        // non-empty map throws IllegalArgumentException.
        if (!map.isEmpty()) {
            throw new IllegalArgumentException();
        } else {
            this.map = map;
        }
    }

    /**
     * Returns the count before the change, while addToSize and subtractFromSize return the count
     * after it.
     */
    public static int getAndIncrementSize(MapBasedMultimap multimap) {
        return multimap.totalSize++;
    }

    public static int getAndDecrementSize(MapBasedMultimap multimap) {
        return multimap.totalSize--;
    }

    public static int addToSize(MapBasedMultimap multimap, int number) {
        return multimap.totalSize = multimap.totalSize + number;
    }

    public static int subtractFromSize(MapBasedMultimap multimap, int number) {
        return multimap.totalSize = multimap.totalSize - number;
    }

    @Override
    public final boolean put(Object key, Object value) {
        Collection collection = (Collection) map.get(key);
        if (collection == null) {
            collection = createCollection();
            if (collection.add(value)) {
                totalSize++;
                // The key is stored only after the first add succeeds, so no key maps to an empty
                // collection.
                map.put(key, collection);
                return true;
            } else {
                throw new AssertionError("New Collection violated the Collection spec");
            }
        } else if (collection.add(value)) {
            totalSize++;
            return true;
        } else {
            // A collection that rejects a duplicate leaves totalSize unchanged and makes put
            // return false.
            return false;
        }
    }

    abstract Collection createCollection();

    abstract Collection wrapCollection(Object obj, Collection collection);
}
