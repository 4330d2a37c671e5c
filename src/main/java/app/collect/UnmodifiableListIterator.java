/*
 * Abstract list-iterator base whose add, remove and set each throw UnsupportedOperationException,
 * so subclasses supply only navigation and lookup.
 */
package app.collect;

import java.util.Iterator;
import java.util.ListIterator;

public abstract class UnmodifiableListIterator implements Iterator, ListIterator
{
    @Override
    @Deprecated
    public final void add(final Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void set(final Object o) {
        throw new UnsupportedOperationException();
    }
}
