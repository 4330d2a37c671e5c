/*
 * Base for multimaps that keep one collection per key in a map and a running total of all values
 * in size. put creates a key's collection on first use through createCollection. The static size
 * helpers let wrapper views adjust the same total when they add or remove values.
 */
package app.collect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public abstract class CollectionMultimap extends AbstractMultimap implements Serializable {
    public transient Map map;
    public transient int size;

    public CollectionMultimap(Map map) {
        // The map must start empty so that size, which starts at 0, matches its contents.
        if (!map.isEmpty()) {
            throw new IllegalArgumentException();
        }
        this.map = map;
    }

    abstract Collection createCollection();

    public static int incrementSize(CollectionMultimap collectionMultimap) {
        // This is a postfix increment, so it returns the value before the change, and
        // decrementSize likewise returns the old value; addSize and subtractSize return the new
        // one.
        return collectionMultimap.size++;
    }

    abstract Collection wrapCollection(Object obj, Collection collection);

    public static int decrementSize(CollectionMultimap collectionMultimap) {
        return collectionMultimap.size--;
    }

    public static int addSize(CollectionMultimap collectionMultimap, int i) {
        return collectionMultimap.size += i;
    }

    public static int subtractSize(CollectionMultimap collectionMultimap, int i) {
        return collectionMultimap.size -= i;
    }

    @Override
    public final boolean put(Object obj, Object obj2) {
        Collection collection = (Collection) this.map.get(obj);
        if (collection == null) {
            Collection newCollection = createCollection();
            // createCollection must return an ArrayList or subclass, or this cast throws
            // ClassCastException. The key is put in the map only once its collection holds a first
            // value.
            if (((ArrayList) newCollection).add(obj2)) {
                this.size++;
                this.map.put(obj, newCollection);
                return true;
            }
            throw new AssertionError("New Collection violated the Collection spec");
        } else if (!collection.add(obj2)) {
            return false;
        } else {
            this.size++;
            return true;
        }
    }
}
