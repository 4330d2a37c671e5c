package app.collect;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Stands for shaded Guava's AbstractMapBasedMultimap.AsMap (not in the tree, not served under this name): a
 * CollectionMultimap seen as a map from each key to its values, read through here.
 */
public final class AsMapView extends AbstractMap {
    public final CollectionMultimap multimap;
    public final transient Map map;

    public AsMapView(CollectionMultimap multimap, Map map) {
        this.multimap = multimap;
        this.map = map;
    }

    @Override
    public Set entrySet() {
        return Collections.unmodifiableMap(map).entrySet();
    }

    @Override
    public boolean equals(Object object) {
        return this == object || map.equals(object);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
