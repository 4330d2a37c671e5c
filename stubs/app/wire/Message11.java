package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 11,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message11 extends SelectorKindMessage {
    private static final Message11 DEFAULT_INSTANCE = new Message11();

    static {
        registerDefaultInstance(Message11.class, DEFAULT_INSTANCE);
    }

    public Message11() {
        super(11, Message11::new);
    }

    public static Message11 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
