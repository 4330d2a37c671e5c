/*
 * List view over a CodecIndexedMap, where the element at each index is the map's key at that
 * position.
 */
package app.codec;

public final class ItemList extends app.model2.CollectionIterator {
  public final CodecIndexedMap map;

  public ItemList(CodecIndexedMap map) {
    super(map);
    this.map = map;
  }

  @Override
  public final Object elementAt(int index) {
    return CodecIndexedMap.keyAt(map, index);
  }
}
