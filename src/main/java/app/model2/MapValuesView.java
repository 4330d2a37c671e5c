/*
 * Values collection laid over a compact map chosen by kind: 0 means an IndexedMap, and any other
 * value means a CollectIndexedMap. clear and size forward to that map. iterator walks the values
 * of the map's fallbackMap when one exists, and otherwise uses an iterator built on the map
 * itself.
 */
package app.model2;

import app.collect.CollectIndexedMap;
import app.collect.IndexedListView;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.Iterator;

/**
 * A view of a compact map's values.
 */

public final class MapValuesView extends AbstractCollection {
    /**
     * kind must match the real class of source; a mismatch shows up as ClassCastException on the
     * first call, not in the constructor.
     */
    public final int kind;
    public final Object source;

    public MapValuesView(final AbstractMap source, final int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public void clear() {
        switch (kind) {
            case 0:
                final var compactMap = (IndexedMap) source;
                compactMap.clear();
                break;
            default:
                final var compactList = (CollectIndexedMap) source;
                compactList.clear();
                break;
        }
    }

    @Override
    public int size() {
        switch (kind) {
            case 0:
                final var compactMap = (IndexedMap) source;
                return compactMap.size();
            default:
                final var compactList = (CollectIndexedMap) source;
                return compactList.size();
        }
    }

    @Override
    public Iterator iterator() {
        switch (kind) {
            case 0:
                final var compactMap = (IndexedMap) source;
                final var delegate = compactMap.fallbackMap();
                // Without a fallback map, the values are walked by an OkClickListener built on
                // compactMap.
                return delegate != null ? delegate.values().iterator() : new OkClickListener(compactMap);
            default:
                final var compactList = (CollectIndexedMap) source;
                final var listDelegate = compactList.fallbackMap();
                // Same choice for the other map type: the fallback values when present, otherwise
                // an IndexedListView over compactList.
                return listDelegate != null ? listDelegate.values().iterator() : new IndexedListView(compactList);
        }
    }
}
