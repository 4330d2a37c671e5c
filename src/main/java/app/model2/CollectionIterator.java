/*
 * Base iterator over the positions of one of three indexed map types, chosen by the constructor
 * used and recorded in kind. It walks positions 0 up to the owner's entryCount minus one, hands
 * each position to the subclass's elementAt to produce the returned object, and can remove the
 * last returned entry through the owner. A copy of the owner's modCount taken at construction is
 * compared on every next and remove, so changes made to the map other than through this iterator
 * raise ConcurrentModificationException.
 */
package app.model2;

import app.ads.AdProvider;
import app.ads.CalendarConverter;
import app.codec.CodecIndexedMap;
import app.collect.CollectIndexedMap;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class CollectionIterator implements Iterator {
    public final Object owner;
    // Selects which of the three map types the owner is: 0, 1 or 2.
    public final int kind;
    /**
     * cursor is the next position to return, or negative once nothing is left; lastReturned is the
     * position given by the latest next, or -1 after construction and after remove, which is what
     * remove checks.
     */
    public int expectedModCount, cursor, lastReturned;

    public CollectionIterator(IndexedMap owner) {
        this.kind = 0;
        this.owner = owner;
        expectedModCount = owner.modCount;
        // An empty owner starts exhausted, so hasNext is false at once and next throws
        // NoSuchElementException.
        cursor = owner.isEmpty() ? -1 : 0;
        lastReturned = -1;
    }

    public CollectionIterator(CollectIndexedMap owner) {
        this.kind = 1;
        this.owner = owner;
        expectedModCount = owner.modCount;
        cursor = owner.isEmpty() ? -1 : 0;
        lastReturned = -1;
    }

    public CollectionIterator(CodecIndexedMap owner) {
        this.kind = 2;
        this.owner = owner;
        expectedModCount = owner.modCount;
        cursor = owner.isEmpty() ? -1 : 0;
        lastReturned = -1;
    }

    /**
     * Subclasses map a position to the object next returns; it is called with the current cursor
     * before the cursor moves.
     */
    public abstract Object elementAt(int position);

    /**
     * Throws ConcurrentModificationException when the owner's modCount no longer equals the
     * snapshot this iterator holds.
     */
    public final void checkForComodification() {
        switch (kind) {
            case 0:
                if (((IndexedMap) owner).modCount != expectedModCount) {
                    throw new ConcurrentModificationException();
                }
                return;
            case 1:
                if (((CollectIndexedMap) owner).modCount != expectedModCount) {
                    throw new ConcurrentModificationException();
                }
                return;
            default:
                if (((CodecIndexedMap) owner).modCount != expectedModCount) {
                    throw new ConcurrentModificationException();
                }
        }
    }

    @Override
    public final boolean hasNext() {
        switch (kind) {
            case 0:
                return cursor >= 0;
            case 1:
                return cursor >= 0;
            default:
                return cursor >= 0;
        }
    }

    @Override
    public final Object next() {
        // Each branch checks for modification before checking hasNext, so a changed map is
        // reported even when iteration has finished. Trace with entryCount 3: positions 0, 1 and 2
        // are returned, and after position 2 the next cursor 3 is not below 3, so cursor becomes
        // -1 and hasNext turns false.
        switch (kind) {
            case 0:
                checkForComodification();
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                int position0 = cursor;
                lastReturned = position0;

                Object element0 = elementAt(position0);

                int nextCursor0 = cursor + 1;
                IndexedMap collection0 = (IndexedMap) owner;
                cursor = (nextCursor0 >= collection0.entryCount) ? -1 : nextCursor0;
                return element0;
            case 1:
                checkForComodification();
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                int position1 = cursor;
                lastReturned = position1;

                Object element1 = elementAt(position1);

                int nextCursor1 = cursor + 1;
                CollectIndexedMap collection1 = (CollectIndexedMap) owner;
                cursor = (nextCursor1 >= collection1.entryCount) ? -1 : nextCursor1;
                return element1;
            default:
                checkForComodification();
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                int position2 = cursor;
                lastReturned = position2;

                Object element2 = elementAt(position2);

                int nextCursor2 = cursor + 1;
                CodecIndexedMap collection2 = (CodecIndexedMap) owner;
                cursor = (nextCursor2 >= collection2.entryCount) ? -1 : nextCursor2;
                return element2;
        }
    }

    @Override
    public final void remove() {
        // Removes by key rather than by position: keyAt looks up the key stored at lastReturned
        // and the owner's remove does the work.
        switch (kind) {
            case 0:
                checkForComodification();
                com.google.common.base.Preconditions.checkState(lastReturned >= 0, "no calls to next() since the last call to remove()");
                // The snapshot moves ahead before the owner is called, so the next check passes
                // only if that removal raises the owner's modCount by exactly 32; any other step
                // makes the following next or remove throw.
                expectedModCount += 32;
                IndexedMap collection0 = (IndexedMap) owner;
                collection0.remove(IndexedMap.keyAt(collection0, lastReturned));
                // Stepping back one makes the following next read the same position again, e.g.
                // after returning position 2 the cursor goes from 3 to 2; when the removed entry
                // was the last one the cursor was -1 and becomes -2, which still reads as
                // exhausted.
                cursor--;
                // Resetting to -1 makes a second remove without a next in between fail the
                // checkState.
                lastReturned = -1;
                return;
            case 1:
                checkForComodification();
                com.google.common.base.Preconditions.checkState(lastReturned >= 0, "no calls to next() since the last call to remove()");
                expectedModCount += 32;
                CollectIndexedMap collection1 = (CollectIndexedMap) owner;
                collection1.remove(CollectIndexedMap.keyAt(collection1, lastReturned));
                cursor--;
                lastReturned = -1;
                return;
            default:
                checkForComodification();
                com.google.common.base.Preconditions.checkState(lastReturned >= 0, "no calls to next() since the last call to remove()");
                expectedModCount += 32;
                CodecIndexedMap collection2 = (CodecIndexedMap) owner;
                collection2.remove(CodecIndexedMap.keyAt(collection2, lastReturned));
                cursor--;
                lastReturned = -1;
        }
    }
}
