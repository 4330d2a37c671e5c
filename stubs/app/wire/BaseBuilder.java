package app.wire;

/**
 * Stands for protobuf-lite's GeneratedMessageLite.Builder (protobuf-javalite's is built on its own
 * message type): a builder made on a message's default instance, building into a new message of its type
 * (instance; dynamicMethod 4, NEW_MUTABLE_INSTANCE); isBuilt and copyOnWrite as its setters guard the instance
 * (nothing here builds, so isBuilt stays false unless a caller sets it).
 */
public abstract class BaseBuilder<MessageType, BuilderType> {
    public final GeneratedMessageBase defaultInstance;
    public GeneratedMessageBase instance;
    public boolean isBuilt;

    protected BaseBuilder(GeneratedMessageBase defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.instance = (GeneratedMessageBase) defaultInstance.dynamicMethod(4, null, null);
    }

    /** The instance copied before a built message would change; copying needs the message's schema. */
    public void copyOnWrite() {
        throw new UnsupportedOperationException("not known: the schema that copies a built message's fields");
    }
}
