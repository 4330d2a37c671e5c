/*
 * Merges and freezes repeated protobuf list fields located by raw field offset. It reads and
 * writes through UnsafeUtil on two objects with the same layout.
 */
package app.wire;

import com.google.protobuf.Internal;

public final class RepeatedFieldMerger extends app.proto.FieldAccessor
{
    @Override
    public final void mergeList(final Object o, final Object o2, final long objectFieldOffset) {
        Internal.ProtobufList target = (Internal.ProtobufList) UnsafeUtil.getObject(o, objectFieldOffset);
        final Internal.ProtobufList list = (Internal.ProtobufList) UnsafeUtil.getObject(o2, objectFieldOffset);
        final int size = target.size();
        final int size2 = list.size();
        if (size > 0 && size2 > 0) {
            if (!target.isModifiable()) {
                target = target.mutableCopyWithCapacity(size2 + size);
            }
            target.addAll(list);
        }
        final Internal.ProtobufList merged;
        // An empty target adopts o2's list object itself, so both messages then share one list.
        // With sizes 2 and 3, target is copied at capacity 5 when it is read-only and ends with 5
        // elements.
        if (size > 0) {
            merged = target;
        }
        else {
            merged = list;
        }
        UnsafeUtil.memory.putObject(o, objectFieldOffset, merged);
    }

    @Override
    public final void makeImmutableList(final Object o, final long n) {
        ((Internal.ProtobufList) UnsafeUtil.getObject(o, n)).makeImmutable();
    }
}
