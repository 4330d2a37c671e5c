package app.wire;

import com.google.protobuf.Internal;
import java.util.ArrayList;

/**
 * Stands for protobuf-lite's ProtobufArrayList (not public in protobuf-javalite): EMPTY is the
 * shared immutable empty list that repeated message fields start with.
 */
public final class EmptyLists extends ArrayList implements Internal.ProtobufList {
    public static final EmptyLists EMPTY = new EmptyLists(0);

    static {
        EMPTY.makeImmutable();
    }

    private boolean modifiable = true;

    private EmptyLists(int capacity) {
        super(capacity);
    }

    @Override
    public boolean isModifiable() {
        return modifiable;
    }

    @Override
    public void makeImmutable() {
        modifiable = false;
    }

    @Override
    public EmptyLists mutableCopyWithCapacity(int capacity) {
        EmptyLists copy = new EmptyLists(Math.max(capacity, size()));
        copy.addAll(this);
        return copy;
    }
}
