package app.model;

/** Stands for an ML Kit protobuf message that is not in the tree; Settings2 names its type for its two lists. */
public final class Item {
}
