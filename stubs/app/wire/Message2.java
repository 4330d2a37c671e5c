package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 2,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message2 extends SelectorKindMessage {
    private static final Message2 DEFAULT_INSTANCE = new Message2();

    static {
        registerDefaultInstance(Message2.class, DEFAULT_INSTANCE);
    }

    public Message2() {
        super(2, Message2::new);
    }

    public static Message2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
