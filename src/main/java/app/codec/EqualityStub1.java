/*
 * Declares a final class with no fields that overrides both equals and hashCode.
 */
package app.codec;

import androidx.annotation.Nullable;

public final class EqualityStub1 {

    @Override
    public final boolean equals(@Nullable Object any) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
