/*
 * Mutable box for one int; toString prints the bare value.
 */
package app.reflect.impl;

import java.io.Serializable;

public final class IntRef implements Serializable
{
    public int value;

    @Override
    public String toString()
    {
        return String.valueOf(this.value);
    }
}
