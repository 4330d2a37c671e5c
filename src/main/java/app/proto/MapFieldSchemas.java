/*
 * Static helpers over MapFieldBuilder values passed as Object. mergeFrom copies every entry of the
 * second map into the first and returns the map that now holds them, which may be a new object, so
 * callers must keep the return value; an empty source returns the target untouched. sizeOfEntries
 * returns 0 for an empty map.
 */
package app.proto;

import java.util.Iterator;
import java.util.Map;

public final class MapFieldSchemas {
    public static final Object mergeFrom(Object obj, Object obj2) {
        MapFieldBuilder mapFieldBuilder = (MapFieldBuilder) obj;
        MapFieldBuilder mapFieldBuilder2 = (MapFieldBuilder) obj2;
        if (!mapFieldBuilder2.isEmpty()) {
            // A target that is not mutable is never written to; it is replaced by a fresh builder
            // or by a copy of its entries.
            if (!mapFieldBuilder.isMutable) {
                mapFieldBuilder = mapFieldBuilder.isEmpty() ? new MapFieldBuilder() : new MapFieldBuilder(mapFieldBuilder);
            }
            mapFieldBuilder.ensureMutable();

            if (!mapFieldBuilder2.isEmpty()) {
                mapFieldBuilder.putAll(mapFieldBuilder2);
            }
        }
        return mapFieldBuilder;
    }

    public static final int sizeOfEntries(int i, Object obj, Object obj2) {
        MapFieldBuilder mapFieldBuilder = (MapFieldBuilder) obj;
        MapEntryLite mapEntryLite = (MapEntryLite) obj2;
        if (mapFieldBuilder.isEmpty()) {
            return 0;
        }
        Iterator it = mapFieldBuilder.entrySet().iterator();
        if (!it.hasNext()) {
            return 0;
        }
        Map.Entry entry = (Map.Entry) it.next();
        entry.getKey();
        entry.getValue();
        throw null;
    }
}
