package app.wire;

import com.google.protobuf.WireFormat;

/**
 * Stands for protobuf-lite's MapEntryLite.Metadata (package-private in protobuf-javalite): a map entry's key and
 * value wire types with their defaults, as the tree's PairHolder makes it.
 */
public final class Entry {
    public final WireFormat.FieldType keyType;
    public final Object defaultKey;
    public final WireFormat.FieldType valueType;
    public final Object defaultValue;

    public Entry(WireFormat.FieldType keyType, Object defaultKey, WireFormat.FieldType valueType, Object defaultValue) {
        this.keyType = keyType;
        this.defaultKey = defaultKey;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
    }
}
