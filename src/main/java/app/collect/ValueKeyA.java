/*
 * Value key type that overrides equals and hashCode and declares no fields.
 */
package app.collect;

import androidx.annotation.Nullable;

public final class ValueKeyA {
    @Override
    public final boolean equals(@Nullable final Object o) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
