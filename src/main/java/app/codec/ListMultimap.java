/*
 * Multimap backed by an IndexedHashMap that holds each key's values in an ArrayList with initial
 * capacity 3. ArrayList implements RandomAccess, so get wraps these lists as
 * RandomAccessWrappedList.
 */
package app.codec;

import java.util.ArrayList;
import java.util.Collection;

public final class ListMultimap extends MultimapCollections {
    public ListMultimap() {
        super(new IndexedHashMap());
    }

    @Override
    public final Collection createCollection() {
        return new ArrayList<>(3);
    }
}
