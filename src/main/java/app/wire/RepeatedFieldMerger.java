package app.wire;

public final class RepeatedFieldMerger extends RepeatedFieldMergerBase
{
    @Override
    public final void mergeList(final Object o, final Object o2, final long objectFieldOffset) {
        ValueList target = (ValueList) UnsafeAccess.getObject(o, objectFieldOffset);
        final ValueList list = (ValueList) UnsafeAccess.getObject(o2, objectFieldOffset);
        final int size = target.size();
        final int size2 = list.size();
        if (size > 0 && size2 > 0) {
            if (!target.isModifiable()) {
                target = target.copyWithCapacity(size2 + size);
            }
            target.addAll(list);
        }
        final ValueList merged;
        if (size > 0) {
            merged = target;
        }
        else {
            merged = list;
        }
        UnsafeAccess.memory.putObject(o, objectFieldOffset, merged);
    }

    @Override
    public final void makeImmutableList(final Object o, final long n) {
        ((ValueList) UnsafeAccess.getObject(o, n)).makeImmutable();
    }
}
