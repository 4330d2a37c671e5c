package app.proto;

import java.util.List;

/**
 * Stands for protobuf-lite's LazyStringList as the tree's LazyStringArrayList implements it (protobuf-javalite's
 * has more members than the copy holds): a string list whose elements may be held raw, its unmodifiable views.
 */
public interface RawStringList extends List {
    Object getRaw(int index);

    List asUnmodifiableList();

    RawStringList unmodifiableView();
}
