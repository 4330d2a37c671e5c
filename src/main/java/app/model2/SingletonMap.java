/*
 * Read-only one-entry map backed by an array that holds the key at index 0 and the value at index
 * 1.
 */
package app.model2;

import app.collect.ImmutableMapBase;
import java.util.Objects;

/**
 * Implementation of an immutable map with exactly one entry.
 */

public final class SingletonMap extends ImmutableMapBase {
    public final transient Object[] entries;

    /**
     * offset is accepted but not used.
     */
    public SingletonMap(final Object[] entries, final int offset) {
        this.entries = entries;
    }

    @Override
    public Object get(final Object key) {
        Object value = null;

        // A null key returns null without touching the array; a null array slot throws
        // NullPointerException.
        if (key != null) {
            final var entries = this.entries;
            final var entry = Objects.requireNonNull(entries[0]);
            if (entry.equals(key)) {
                value = Objects.requireNonNull(entries[1]);
            }
        }

        return value;
    }

    @Override
    public int size() {
        return 1;
    }
}
