package app.codec;

public final class ItemList extends r0.e0_2 {
  public final IndexedHashMap map;

  public ItemList(IndexedHashMap map) {
    super(map);
    this.map = map;
  }

  @Override
  public final Object a(int index) {
    // Position lookups go to the same IndexedHashMap that the superclass receives.
    return IndexedHashMap.elementAt(map, index);
  }
}
