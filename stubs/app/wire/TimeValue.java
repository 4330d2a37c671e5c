package app.wire;

/** Stands for an ML Kit protobuf message that is not in the tree; TimedMessage only names its type. */
public final class TimeValue {
}
