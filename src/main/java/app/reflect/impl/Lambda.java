/*
 * Base for lambda objects that records their arity and prints as their first generic interface.
 */
package app.reflect.impl;

import java.io.Serializable;

public abstract class Lambda<R> implements Serializable
{
    private final int arity;

    public Lambda(int i)
    {
        this.arity = i;
    }

    public int getArity()
    {
        return this.arity;
    }

    @Override
    public String toString()
    {
        // Subclasses must implement an interface, or [0] throws. The prefix is cut, so
        // kotlin.jvm.functions.Function1<...> prints as Function1<...>.
        String str = getClass().getGenericInterfaces()[0].toString();
        if (str.startsWith("kotlin.jvm.functions."))
        {
            str = str.substring(21);
        }
        return str;
    }
}
