package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 15,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message15 extends SelectorKindMessage {
    private static final Message15 DEFAULT_INSTANCE = new Message15();

    static {
        registerDefaultInstance(Message15.class, DEFAULT_INSTANCE);
    }

    public Message15() {
        super(15, Message15::new);
    }

    public static Message15 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
