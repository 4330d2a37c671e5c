package app.collect;

import app.codec.MapViewsBase;
import java.util.Map;

/**
 * Stands for shaded Guava's AbstractMapBasedMultimap.AsMap (not in the tree, not served under this name): a
 * CollectionMultimap seen as a map from each key to its values, read through here; its entry set and values are
 * those of the tree's ViewCachingAbstractMap (app.codec.MapViewsBase).
 */
public final class AsMapView extends MapViewsBase {
    public final CollectionMultimap multimap;
    public final transient Map map;

    public AsMapView(CollectionMultimap multimap, Map map) {
        this.multimap = multimap;
        this.map = map;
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
