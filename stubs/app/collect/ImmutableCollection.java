package app.collect;

import app.codec.ImmutableSubList;
import com.google.common.base.Preconditions;
import java.util.AbstractList;

/**
 * Stands for Guava's ImmutableList as ML Kit shades it (Guava's own can't be extended outside its
 * package): a read-only list; one backed by an array tells its array and the range it uses.
 */
public abstract class ImmutableCollection extends AbstractList {
    /** The iterator of an empty list. */
    public static final UnmodifiableListIterator EMPTY_ITERATOR = new UnmodifiableListIterator() {
        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public boolean hasPrevious() {
            return false;
        }

        @Override
        public Object next() {
            throw new java.util.NoSuchElementException();
        }

        @Override
        public Object previous() {
            throw new java.util.NoSuchElementException();
        }

        @Override
        public int nextIndex() {
            return 0;
        }

        @Override
        public int previousIndex() {
            return -1;
        }
    };

    public int copyIntoArray(Object[] destination, int offset) {
        int size = size();
        for (int i = 0; i < size; i++) {
            destination[offset + i] = get(i);
        }
        return offset + size;
    }

    /** The array that backs this list, or null when there is none. */
    public Object[] backingArray() {
        return null;
    }

    public int arrayStart() {
        throw new UnsupportedOperationException();
    }

    public int arrayEnd() {
        throw new UnsupportedOperationException();
    }

    /** A view of the range, as the tree's ImmutableSubList. */
    @Override
    public ImmutableCollection subList(int fromIndex, int toIndex) {
        Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
        return new ImmutableSubList(this, fromIndex, toIndex - fromIndex);
    }
}
