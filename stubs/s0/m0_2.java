package s0;

import com.google.protobuf.Internal;
import java.util.AbstractList;

/**
 * Stands for protobuf-lite's AbstractProtobufList (not public in protobuf-javalite): a repeated
 * field's list; a_5 tells whether it may still change.
 */
public abstract class m0_2<E> extends AbstractList<E> implements Internal.ProtobufList<E> {
    public boolean a_5 = true;

    @Override
    public final boolean isModifiable() {
        return a_5;
    }

    @Override
    public final void makeImmutable() {
        a_5 = false;
    }

    protected final void ensureIsMutable() {
        if (!a_5) {
            throw new UnsupportedOperationException();
        }
    }
}
