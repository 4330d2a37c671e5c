package app.model2;

/**
 * Stands for the key iterator of app/model2's shaded Guava CompactHashMap (not in the tree; app/collect's copy is
 * IndexedAccessor): the map's keys by position.
 */
public final class IndexedMapKeyIterator extends CollectionIterator {
    public final IndexedMap map;

    public IndexedMapKeyIterator(IndexedMap map) {
        super(map);
        this.map = map;
    }

    @Override
    public Object elementAt(int position) {
        return IndexedMap.keyAt(map, position);
    }
}
