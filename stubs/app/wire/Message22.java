package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 22,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message22 extends SelectorKindMessage {
    private static final Message22 DEFAULT_INSTANCE = new Message22();

    static {
        registerDefaultInstance(Message22.class, DEFAULT_INSTANCE);
    }

    public Message22() {
        super(22, Message22::new);
    }

    public static Message22 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
