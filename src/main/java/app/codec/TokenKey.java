/*
 * Record type that EventEncoderA casts its input to. It overrides equals and hashCode.
 */
package app.codec;

import androidx.annotation.Nullable;

public final class TokenKey {
    @Override
    public final boolean equals(@Nullable Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
