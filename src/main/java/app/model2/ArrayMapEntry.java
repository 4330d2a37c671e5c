/*
 * Map entry bound to one key of an IndexedMap, caching that key and its last known slot. Reads and
 * writes go to the map's fallbackMap when one exists. Otherwise syncIndex finds the slot again
 * first, because other changes to the map can shift or remove it.
 */
package app.model2;

import app.ads.AdProvider;
import java.util.Objects;

public final class ArrayMapEntry extends MapBase {
    public int index;

    public final IndexedMap map;
    public final Object key;

    public ArrayMapEntry(final IndexedMap map, final int index) {
        this.map = map;
        // The key is fixed here, so later lookups follow the key even when its slot moves.
        this.key = Objects.requireNonNull(map.keyArray)[index];
        this.index = index;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        final var delegate = this.map.fallbackMap();
        if (delegate != null) {
            return delegate.get(key);
        }
        syncIndex();
        if (index == -1) {
            return null;
        }
        return IndexedMap.valueAt(map, index);
    }

    @Override
    public Object setValue(final Object value) {
        final var delegate = this.map.fallbackMap();
        if (delegate != null) {
            return delegate.put(key, value);
        }
        syncIndex();
        // The key is no longer in the arrays, so it is put back and null is returned, since there
        // is no old value.
        if (index == -1) {
            map.put(key, value);
            return null;
        }
        final var old = IndexedMap.valueAt(map, index);
        Objects.requireNonNull(map.valueArray)[index] = value;
        return old;
    }

    // Looks the key up again when the cached index no longer points at it.
    public final void syncIndex() {
        if (index == -1 || index >= map.size() || !com.google.common.base.Objects.equal(key, IndexedMap.keyAt(map, index))) {
            index = map.indexOf(key);
        }
    }
}
