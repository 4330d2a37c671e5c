package app.model2;

/**
 * Stands for the value iterator of app/model2's shaded Guava CompactHashMap (not in the tree; app/collect's copy is
 * IndexedListView): the map's values by position.
 */
public final class OkClickListener extends CollectionIterator {
    public final IndexedMap map;

    public OkClickListener(IndexedMap map) {
        super(map);
        this.map = map;
    }

    @Override
    public Object elementAt(int position) {
        return IndexedMap.valueAt(map, position);
    }
}
