package app.model2;

import androidx.annotation.Nullable;

/**
 * Instances can't be hashed or compared, so putting one in a hash-based collection fails.
 */
public final class Sentinel {
    // Always fails with a NullPointerException.
    @Override
    public boolean equals(@Nullable Object obj) {
        throw null;
    }

    // Always fails with a NullPointerException.
    @Override
    public int hashCode() {
        throw null;
    }
}
