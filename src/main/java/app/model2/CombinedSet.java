/*
 * Abstract set that stores an int kind and sends bulk removal to SetSupport. Every branch of both
 * overrides does the same thing, so kind does not change how this class behaves.
 */
package app.model2;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Objects;

public abstract class CombinedSet extends AbstractSet {
    // Selects which helper handles removeAll.
    public final int kind;

    public CombinedSet(final int kind) {
        this.kind = kind;
    }

    @Override
    public boolean retainAll(final Collection c) {
        switch (kind) {
            case 0:
                // A null collection throws NullPointerException here, before AbstractSet's
                // retainAll runs.
                Objects.requireNonNull(c);
                return super.retainAll(c);
            case 1:
                Objects.requireNonNull(c);
                return super.retainAll(c);
            default:
                Objects.requireNonNull(c);
                return super.retainAll(c);
        }
    }

    @Override
    public boolean removeAll(final Collection c) {
        switch (kind) {
            case 0:
                return SetSupport.removeAllImpl(this, c);
            case 1:
                return SetSupport.removeAllImpl(this, c);
            default:
                return SetSupport.removeAllImpl(this, c);
        }
    }
}
