package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 13,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message13 extends SelectorKindMessage {
    private static final Message13 DEFAULT_INSTANCE = new Message13();

    static {
        registerDefaultInstance(Message13.class, DEFAULT_INSTANCE);
    }

    public Message13() {
        super(13, Message13::new);
    }

    public static Message13 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
