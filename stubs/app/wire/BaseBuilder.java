package app.wire;

/**
 * Stands for protobuf-lite's GeneratedMessageLite.Builder (protobuf-javalite's is built on its own
 * message type): a builder made on a message's default instance, building into a new mutable
 * instance (the message's method 4, NEW_MUTABLE_INSTANCE).
 */
public abstract class BaseBuilder<MessageType, BuilderType> {
    public final GeneratedMessageBase defaultInstance;
    public MessageType instance;
    public boolean isBuilt;

    protected BaseBuilder(GeneratedMessageBase defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.instance = (MessageType) defaultInstance.dynamicMethod(4, null, null);
    }

    /** Copies the built message before it is changed: a merge by the message's schema, which these stand-ins lack. */
    public void copyOnWrite() {
        throw new UnsupportedOperationException("not known: the schema to copy " + instance.getClass().getName() + " by");
    }

    /** The message built so far; later changes go to a copy (copyOnWrite). */
    public MessageType buildPartial() {
        isBuilt = true;
        return instance;
    }
}
