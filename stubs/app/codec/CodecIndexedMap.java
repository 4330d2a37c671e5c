package app.codec;

import app.model2.IndexedMap;

/**
 * Stands for app/codec's copy of shaded Guava's CompactHashMap (not in the tree; also named IndexedHashMap there):
 * app.model2.IndexedMap.
 */
public class CodecIndexedMap extends IndexedMap {
}
