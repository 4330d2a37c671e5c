package app.proto;

import app.wire.UnsafeUtil;
import com.google.protobuf.Internal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands for protobuf-lite's ListFieldSchemaFull (package-private in protobuf-javalite), the first of the tree's
 * FieldAccessor's two list schemas (the runtime makes its full schema first, its lite one, the tree's
 * RepeatedFieldMerger, second): a message's repeated field, any List at a field offset, frozen (a string list to its
 * read-only view, a ProtobufList made immutable, any other list wrapped unmodifiable) or merged with another
 * message's (into a modifiable copy where needed).
 */
public final class DefaultAccessorImpl extends FieldAccessor {
    private static final Class UNMODIFIABLE_LIST = Collections.unmodifiableList(Collections.emptyList()).getClass();

    @Override
    public void makeImmutableList(Object message, long offset) {
        List list = (List) UnsafeUtil.getObject(message, offset);
        Object frozen;
        if (list instanceof RawStringList) {
            frozen = ((RawStringList) list).unmodifiableView();
        } else if (list instanceof Internal.ProtobufList) {
            ((Internal.ProtobufList) list).makeImmutable();
            return;
        } else if (UNMODIFIABLE_LIST.isInstance(list)) {
            return;
        } else {
            frozen = Collections.unmodifiableList(list);
        }
        UnsafeUtil.memory.putObject(message, offset, frozen);
    }

    @Override
    public void mergeList(Object message, Object other, long offset) {
        List mine = (List) UnsafeUtil.getObject(message, offset);
        List theirs = (List) UnsafeUtil.getObject(other, offset);
        int size = mine.size();
        int otherSize = theirs.size();
        if (size > 0 && otherSize > 0) {
            mine = modifiable(mine, size + otherSize);
            mine.addAll(theirs);
        }
        UnsafeUtil.memory.putObject(message, offset, size > 0 ? mine : theirs);
    }

    private static List modifiable(List list, int capacity) {
        if (list instanceof Internal.ProtobufList) {
            Internal.ProtobufList protobufList = (Internal.ProtobufList) list;
            return protobufList.isModifiable() ? protobufList : protobufList.mutableCopyWithCapacity(capacity);
        }
        if (list instanceof ReadOnlyStringListView) {
            ArrayList raw = new ArrayList(capacity);
            raw.addAll(((RawStringList) list).asUnmodifiableList());
            return new LazyStringArrayList(raw);
        }
        if (UNMODIFIABLE_LIST.isInstance(list)) {
            ArrayList copy = new ArrayList(capacity);
            copy.addAll(list);
            return copy;
        }
        return list;
    }
}
