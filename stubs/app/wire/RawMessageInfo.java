package app.wire;

/**
 * Stands for protobuf-lite's RawMessageInfo (not public in protobuf-javalite): a message's
 * default instance with its schema string and the objects the string refers to.
 */
public final class RawMessageInfo {
    public final GeneratedMessageBase defaultInstance;
    public final String info;
    public final Object[] objects;

    public RawMessageInfo(GeneratedMessageBase defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
