package app.wire;

/** Stands for protobuf-lite's AbstractMessageLite (its builder bound differs here); AbstractMessageBuilder only names it. */
public abstract class MessageLike<MessageType, BuilderType> {
}
