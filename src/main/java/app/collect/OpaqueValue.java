/*
 * Value type registered with ValueEncoderOne; it overrides both equals and hashCode.
 */
package app.collect;

import androidx.annotation.Nullable;

public final class OpaqueValue 
{
    @Override
    public final boolean equals(@Nullable final Object o) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
