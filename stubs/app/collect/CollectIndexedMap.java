package app.collect;

import app.model2.IndexedMap;

/**
 * Stands for app/collect's copy of shaded Guava's CompactHashMap (not in the tree; also named IndexedSource,
 * IndexedList, IndexedCollection and BackingMap there): app.model2.IndexedMap.
 */
public class CollectIndexedMap extends IndexedMap {
}
