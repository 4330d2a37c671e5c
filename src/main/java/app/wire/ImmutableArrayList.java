package app.wire;

import app.ads.CalendarConverter;

import java.util.Objects;

public final class ImmutableArrayList extends ImmutableList {
    public final transient Object[] array;
    public final transient int length;
    public static final ImmutableList EMPTY = new ImmutableArrayList(new Object[0], 0);

    public ImmutableArrayList(Object[] objArr, int i) {
        this.array = objArr;
        this.length = i;
    }

    @Override // java.util.List, java.util.Collection
    public final int size() {
        return this.length;
    }

    @Override
    public final int copyInto(Object[] objArr, int i) {
        System.arraycopy(this.array, 0, objArr, 0, this.length);
        return this.length;
    }

    @Override
    public final int getLength() {
        return this.length;
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Object[] getArray() {
        return this.array;
    }

    @Override // java.util.List
    public final Object get(int i) {
        CalendarConverter.checkIndex(i, this.length, "index");
        Object obj = this.array[i];
        Objects.requireNonNull(obj);
        return obj;
    }
}
