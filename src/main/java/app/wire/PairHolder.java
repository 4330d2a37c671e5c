/*
 * Bundles a key, a value and an Entry built from them with their wire field types, and sizes a
 * pair by adding the key's size as field 1 to the value's size as field 2.
 */
package app.wire;

import app.proto.UnknownFieldSet;
import com.google.protobuf.WireFormat;

public final class PairHolder {
  public final Entry pairEntry;
  public final Object key;
  public final Object value;

  public PairHolder(WireFormat.FieldType keyType, Object key, WireFormat.FieldType valueType, Object value) {
    this.pairEntry = new Entry(keyType, key, valueType, value);
    this.key = key;
    this.value = value;
  }

  public static int computeSize(Entry entry, Object key, Object value) {
    // Field types come from entry but the values from the arguments, so any key and value can be
    // sized against one entry's types.
    return UnknownFieldSet.sizeField(entry.keyType, 1, key) + UnknownFieldSet.sizeField(entry.valueType, 2, value);
  }
}
