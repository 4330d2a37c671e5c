package app.wire;

/** Stands for an ML Kit protobuf message that is not in the tree; SessionMessage only names its type. */
public final class AuthMessage {
}
