/*
 * Mutable box for one long; toString prints the bare value.
 */
package app.reflect.impl;

import java.io.Serializable;

public final class LongRef implements Serializable
{
    public long value;

    @Override
    public String toString()
    {
        return String.valueOf(this.value);
    }
}
