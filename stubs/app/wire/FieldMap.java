package app.wire;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands for protobuf-lite's MapFieldLite as the tree's MapSchema makes and checks it (protobuf-javalite's
 * constructors, mutable flag and check are private): a map field's entries in insertion order; a new map may
 * change, putAll refuses once it may not.
 */
public final class FieldMap extends LinkedHashMap {
    public boolean mutable = true;

    public FieldMap() {
    }

    public FieldMap(Map map) {
        super(map);
    }

    public void checkMutable() {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void putAll(Map map) {
        checkMutable();
        super.putAll(map);
    }
}
