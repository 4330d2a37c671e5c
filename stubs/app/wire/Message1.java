package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 1,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message1 extends SelectorKindMessage {
    private static final Message1 DEFAULT_INSTANCE = new Message1();

    static {
        registerDefaultInstance(Message1.class, DEFAULT_INSTANCE);
    }

    public Message1() {
        super(1, Message1::new);
    }

    public static Message1 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
