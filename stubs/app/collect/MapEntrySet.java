package app.collect;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

/**
 * Stands for shaded Guava's AbstractMapBasedMultimap.AsMap.AsMapEntries (not in the tree): the entries of an
 * AsMapView, each key with its values, read-only.
 */
public final class MapEntrySet extends AbstractSet {
    public final AsMapView backing;

    public MapEntrySet(AsMapView backing) {
        this.backing = backing;
    }

    @Override
    public Iterator iterator() {
        return Collections.unmodifiableMap(backing.map).entrySet().iterator();
    }

    @Override
    public boolean contains(Object object) {
        return backing.map.entrySet().contains(object);
    }

    @Override
    public int size() {
        return backing.map.size();
    }
}
