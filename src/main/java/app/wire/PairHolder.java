package app.wire;

public final class PairHolder {
  public final Entry pairEntry;
  public final Object key;
  public final Object value;

  public PairHolder(KeyType keyType, Object key, KeyType valueType, Object value) {
    this.pairEntry = new Entry(keyType, key, valueType, value);
    this.key = key;
    this.value = value;
  }

  public static int computeSize(Entry entry, Object key, Object value) {
    return FieldWriter.sizeField(entry.keyType, 1, key) + FieldWriter.sizeField(entry.valueType, 2, value);
  }
}
