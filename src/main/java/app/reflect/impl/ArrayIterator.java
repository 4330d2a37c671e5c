/*
 * Read-only iterator over an array that steps one index at a time; remove always throws.
 */
package app.reflect.impl;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayIterator<T> implements Iterator<T>, KMappedMarker
{
    public final T[] items;

    public int index;

    @Override
    public boolean hasNext()
    {
        return this.index < this.items.length;
    }

    @Override
    public T next()
    {
        try
        {
            T[] tA = this.items;
            int i = this.index;
            // The index is advanced before the read. Past the end the read throws, the step is
            // undone and NoSuchElementException is raised. With 2 items the index stays at 2, and
            // every further call keeps throwing.
            this.index = i + 1;

            return tA[i];
        }
        catch (ArrayIndexOutOfBoundsException exception)
        {
            --this.index;

            throw new NoSuchElementException(exception.getMessage());
        }
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * Set the array of elements.
     *
     * @param {T[]}iV
     */
    public ArrayIterator(T[] iV)
    {
        this.items = iV;
    }
}
