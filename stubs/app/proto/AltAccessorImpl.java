package app.proto;

import app.wire.UnsafeUtil;
import com.google.protobuf.Internal;

/**
 * Stands for protobuf-lite's ListFieldSchemaLite (package-private in protobuf-javalite), the second of the tree's
 * FieldAccessor's two list schemas (the runtime makes its lite schema second): a lite message's repeated field, a
 * ProtobufList at a field offset, frozen (getLong) or merged with another message's (putObject).
 */
public final class AltAccessorImpl extends FieldAccessor {
    @Override
    public void getLong(Object message, long offset) {
        ((Internal.ProtobufList) UnsafeUtil.getObject(message, offset)).makeImmutable();
    }

    @Override
    public void putObject(Object message, Object other, long offset) {
        Internal.ProtobufList mine = (Internal.ProtobufList) UnsafeUtil.getObject(message, offset);
        Internal.ProtobufList theirs = (Internal.ProtobufList) UnsafeUtil.getObject(other, offset);
        int size = mine.size();
        int otherSize = theirs.size();
        if (size > 0 && otherSize > 0) {
            if (!mine.isModifiable()) {
                mine = mine.mutableCopyWithCapacity(size + otherSize);
            }
            mine.addAll(theirs);
        }
        UnsafeUtil.memory.putObject(message, offset, size > 0 ? mine : theirs);
    }
}
