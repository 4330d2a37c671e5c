/*
 * Read-only base for frozen maps, where clear, put, putAll and remove throw
 * UnsupportedOperationException and lookups, equality, hashing and printing are built on the
 * abstract get plus three views. The views are built lazily from the keysAndValues store of
 * RegularFrozenMap and kept in transient caches. Each view is therefore built once per instance
 * and built again after deserialization. Several methods cast this to RegularFrozenMap, so they
 * need that subclass and throw ClassCastException on any other.
 */
package app.proto;

import app.ads.AdUtils;
import app.ads.CalendarConverter;
import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public abstract class AbstractFrozenMap implements Map, Serializable {
    @Override
    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean containsKey(Object obj) {
        // A key counts as present only when get returns non-null, so a key mapped to null would
        // read as absent.
        return get(obj) != null;
    }

    @Override
    public final boolean containsValue(Object obj) {
        // Delegates to the cached values view, which is built on first use.
        return values().contains(obj);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Map) {
            // Any Map is equal when its entry set equals this one's, whether or not it is frozen.
            return ((Map) this).entrySet().equals(((Map) obj).entrySet());
        }
        return false;
    }

    @Override
    public abstract Object get(Object obj);

    @Override
    public final Object getOrDefault(Object obj, Object obj2) {
        Object obj3 = get(obj);
        // Falls back to the default whenever get yields null, the same test containsKey uses.
        return obj3 != null ? obj3 : obj2;
    }

    @Override
    public final int hashCode() {
        // Hashes the entry set, which matches equals, since equals also compares entry sets.
        return CalendarConverter.hashOf(entrySet());
    }

    @Override
    public final boolean isEmpty() {
        return ((RegularFrozenMap) this).size() == 0;
    }

    @Override
    @Deprecated
    public final Object put(Object obj, Object obj2) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void putAll(Map map) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final Object remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final OcrOptionClickListener values() {
        OcrOptionClickListener values;
        // There is no locking, so concurrent first calls may each build a view and the last
        // assignment stays cached; the value view passes 1 where the key view in keySet passes 0.
        OcrOptionClickListener cached = this.valuesCache;
        if (cached == null) {
            RegularFrozenMap map = (RegularFrozenMap) this;
            values = new KeysOrValuesView(map.keysAndValues, 1, 1);
            this.valuesCache = values;
        } else {
            values = cached;
        }
        return values;
    }

    @Override
    public final String toString() {
        int size = ((RegularFrozenMap) this).size();
        if (size >= 0) {
            // Initial capacity is eight chars per entry, computed in long and capped at 2^30 so a
            // huge size cannot overflow int; size 3 gives 24 and an empty map gives 0.
            StringBuilder sb = new StringBuilder((int) Math.min(((long) size) * 8, 1073741824));
            sb.append('{');
            // first suppresses the separator before the first entry, giving for example {a=1,
            // b=2}, or {} when the map is empty.
            boolean first = true;
            for (Object element : ((Map) this).entrySet()) {
                Map.Entry entry = (Map.Entry) element;
                if (!first) {
                    sb.append(", ");
                }
                sb.append(entry.getKey());
                sb.append('=');
                sb.append(entry.getValue());
                first = false;
            }
            sb.append('}');
            return sb.toString();
        }
        // Reached only when size is negative.
        throw new IllegalArgumentException(AdUtils.concatWithCapacity(44, "size cannot be negative but was: ", size));
    }

    /**
     * Lazily filled view caches; being transient, they are null again after deserialization and
     * get rebuilt on demand.
     */
    public transient AbstractImmutableSet entrySetCache;
    public transient AbstractImmutableSet keySetCache;
    public transient OcrOptionClickListener valuesCache;

    @Override
    public final AbstractImmutableSet entrySet() {
        AbstractImmutableSet entries;
        AbstractImmutableSet cached = this.entrySetCache;
        if (cached == null) {
            RegularFrozenMap map = (RegularFrozenMap) this;
            // The entry set is tied to the map itself as well as to its key and value store.
            entries = new FrozenMapEntrySet(map, map.keysAndValues, 1);
            this.entrySetCache = entries;
        } else {
            entries = cached;
        }
        return entries;
    }

    @Override
    public final Set keySet() {
        AbstractImmutableSet keys;
        AbstractImmutableSet cached = this.keySetCache;
        if (cached == null) {
            RegularFrozenMap map = (RegularFrozenMap) this;
            // The key set wraps a key list view over the same store, together with the map.
            KeysOrValuesView keyList = new KeysOrValuesView(map.keysAndValues, 0, 1);
            keys = new ImmutableMapKeySet(map, keyList);
            this.keySetCache = keys;
        } else {
            keys = cached;
        }
        return keys;
    }
}
