package app.wire;

/** Stands for an ML Kit protobuf message that is not in the tree; ConfigMessage3 and SessionMessage only names its type. */
public final class BodyMessage {
}
