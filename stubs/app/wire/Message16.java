package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 16,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message16 extends SelectorKindMessage {
    private static final Message16 DEFAULT_INSTANCE = new Message16();

    static {
        registerDefaultInstance(Message16.class, DEFAULT_INSTANCE);
    }

    public Message16() {
        super(16, Message16::new);
    }

    public static Message16 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
