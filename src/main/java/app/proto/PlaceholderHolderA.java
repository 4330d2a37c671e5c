/*
 * Final class with no fields or constructor that overrides only equals and hashCode.
 */
package app.proto;

import androidx.annotation.Nullable;

public final class PlaceholderHolderA {
    @Override
    public final boolean equals(@Nullable Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
