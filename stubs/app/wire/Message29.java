package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 29,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message29 extends SelectorKindMessage {
    private static final Message29 DEFAULT_INSTANCE = new Message29();

    static {
        registerDefaultInstance(Message29.class, DEFAULT_INSTANCE);
    }

    public Message29() {
        super(29, Message29::new);
    }

    public static Message29 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
