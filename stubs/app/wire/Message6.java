package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 6,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message6 extends SelectorKindMessage {
    private static final Message6 DEFAULT_INSTANCE = new Message6();

    static {
        registerDefaultInstance(Message6.class, DEFAULT_INSTANCE);
    }

    public Message6() {
        super(6, Message6::new);
    }

    public static Message6 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
