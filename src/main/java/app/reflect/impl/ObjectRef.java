/*
 * Mutable box for one value of any type; toString prints it, or null.
 */
package app.reflect.impl;

import java.io.Serializable;

public final class ObjectRef<T> implements Serializable
{
    public T value;

    @Override
    public String toString()
    {
        return String.valueOf(this.value);
    }
}
