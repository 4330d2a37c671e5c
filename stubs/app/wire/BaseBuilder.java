package app.wire;

/**
 * Stands for protobuf-lite's GeneratedMessageLite.Builder (protobuf-javalite's is built on its own
 * message type): a builder made on a message's default instance.
 */
public abstract class BaseBuilder<MessageType, BuilderType> {
    public final GeneratedMessageBase defaultInstance;

    protected BaseBuilder(GeneratedMessageBase defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
