package app.model;

/** Stands for an ML Kit protobuf message that is not in the tree; Metadata only names its type. */
public final class Tag {
}
