/*
 * Wraps a map-entry iterator so entries whose value is a LazyField come back as LazyEntry objects
 * while all others pass through unchanged; hasNext and remove delegate directly.
 */
package app.wire;

import com.google.protobuf.LazyField;
import java.util.Iterator;
import java.util.Map;

public final class EntryIterator implements Iterator {
    public final Iterator iterator;

    public EntryIterator(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        // The cast throws ClassCastException if the wrapped iterator yields anything other than a
        // Map.Entry.
        Map.Entry next = (Map.Entry) this.iterator.next();
        if (next.getValue() instanceof LazyField) {
            return new LazyEntry(next);
        }
        return next;
    }

    @Override // java.util.Iterator
    public final void remove() {
        this.iterator.remove();
    }
}
