/*
 * A live key-set view over one of three map types, chosen by kind: 0 for IndexedMap, 1 for
 * CollectIndexedMap, any other value for CodecIndexedMap. Every operation casts backing by kind
 * and forwards to that map, so changes through the view change the map. Iteration and removal
 * first ask the map for a fallbackMap and, when one exists, work on its keySet; otherwise they use
 * the indexed iterator for that map type and removeInternal.
 */
package app.model2;

import app.collect.CollectIndexedMap;
import app.collect.IndexedAccessor;
import app.codec.CodecIndexedMap;
import app.codec.ItemList;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public final class MapKeyView extends AbstractSet{
    public final Object backing;
    public final int kind;
    /**
     * kind must match the runtime type of map, since each method casts by kind and a mismatch
     * throws ClassCastException.
     */
    public MapKeyView(AbstractMap map,int i) {
        super();
        this.kind = i;
        this.backing = map;
    }

    @Override
    public final void clear() {
        switch(kind) {
        case 0:((IndexedMap) backing).clear();break;
        case 1:((CollectIndexedMap) backing).clear();break;
        default:((CodecIndexedMap) backing).clear();break;
        }
    }
    @Override
    public final boolean contains(Object obj) {
        switch(kind) {
        case 0:return ((IndexedMap) backing).containsKey(obj);
        case 1:return ((CollectIndexedMap) backing).containsKey(obj);
        default:return ((CodecIndexedMap) backing).containsKey(obj);
        }
    }
    @Override
    public final Iterator iterator() {
        switch(kind) {
        case 0:
            Map c = ((IndexedMap) backing).fallbackMap();
            return c == null ? new IndexedMapKeyIterator((IndexedMap) backing) : c.keySet().iterator();
        case 1:
            Map c2 = ((CollectIndexedMap) backing).fallbackMap();
            return c2 == null ? new IndexedAccessor((CollectIndexedMap) backing) : c2.keySet().iterator();
        default:
            Map c3 = ((CodecIndexedMap) backing).fallbackMap();
            return c3 == null ? new ItemList((CodecIndexedMap) backing) : c3.keySet().iterator();
        }
    }
    @Override
    public final boolean remove(Object obj) {
        switch(kind) {
        case 0:
            Map c = ((IndexedMap) backing).fallbackMap();
            if (c != null) {
                return c.keySet().remove(obj);
            } else {
                // removeInternal signals a missing key with the NOT_FOUND sentinel, so comparing
                // against it gives the boolean that remove must return.
                return ((IndexedMap) backing).removeInternal(obj) != IndexedMap.NOT_FOUND;
            }
        case 1:
            Map c2 = ((CollectIndexedMap) backing).fallbackMap();
            if (c2 != null) {
                return c2.keySet().remove(obj);
            } else {
                return ((CollectIndexedMap) backing).removeInternal(obj) != CollectIndexedMap.NOT_FOUND;
            }
        default:
            Map c3 = ((CodecIndexedMap) backing).fallbackMap();
            if (c3 != null) {
                return c3.keySet().remove(obj);
            } else {
                return ((CodecIndexedMap) backing).removeInternal(obj) != CodecIndexedMap.NOT_FOUND;
            }
        }
    }
    @Override
    public final int size() {
        switch(kind) {
        case 0:return ((IndexedMap) backing).size();
        case 1:return ((CollectIndexedMap) backing).size();
        default:return ((CodecIndexedMap) backing).size();
    }
    }
}
