package app.collect;

import java.util.AbstractSet;

/**
 * Stands for Guava's ImmutableSet as ML Kit shades it (Guava's own can't be extended outside its
 * package): a read-only set that keeps the list view it made of itself.
 */
public abstract class ImmutableSetBase extends AbstractSet {
    public transient ImmutableCollection asList;

    public int copyIntoArray(Object[] destination, int offset) {
        for (Object element : this) {
            destination[offset++] = element;
        }
        return offset;
    }
}
