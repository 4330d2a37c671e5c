package app.wire;

/** Stands for an ML Kit protobuf message that is not in the tree; RecordMessage only names its type. */
public final class TailInfo {
}
