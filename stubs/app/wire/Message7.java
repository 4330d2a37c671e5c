package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 7,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message7 extends SelectorKindMessage {
    private static final Message7 DEFAULT_INSTANCE = new Message7();

    static {
        registerDefaultInstance(Message7.class, DEFAULT_INSTANCE);
    }

    public Message7() {
        super(7, Message7::new);
    }

    public static Message7 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
