package app.proto;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

/**
 * Stands for protobuf-lite's UnmodifiableLazyStringList (protobuf-javalite's takes its own LazyStringList): a
 * read-only view of a RawStringList, reading through to it.
 */
public final class ReadOnlyStringListView extends AbstractList implements RandomAccess, RawStringList {
    private final RawStringList list;

    public ReadOnlyStringListView(RawStringList list) {
        this.list = list;
    }

    @Override
    public Object get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Object getRaw(int index) {
        return list.getRaw(index);
    }

    @Override
    public List asUnmodifiableList() {
        return list.asUnmodifiableList();
    }

    @Override
    public RawStringList unmodifiableView() {
        return this;
    }
}
