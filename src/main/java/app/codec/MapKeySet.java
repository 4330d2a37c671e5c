/*
 * Presents the keys of a map as a view: contains, isEmpty and size all delegate to the map, and a
 * null map is rejected with NullPointerException.
 */
package app.codec;

import app.model2.CombinedSet;
import java.util.Map;
import java.util.Objects;

public class MapKeySet extends CombinedSet {
    public final Map backingMap;

    public MapKeySet(Map map) {
        super(2);
        Objects.requireNonNull(map);
        backingMap = map;
    }

    @Override
    public final boolean contains(Object obj) {
        return backingMap.containsKey(obj);
    }

    @Override
    public final boolean isEmpty() {
        return backingMap.isEmpty();
    }

    @Override
    public final int size() {
        return backingMap.size();
    }
}
