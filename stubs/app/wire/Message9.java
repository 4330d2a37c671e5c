package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 9,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message9 extends SelectorKindMessage {
    private static final Message9 DEFAULT_INSTANCE = new Message9();

    static {
        registerDefaultInstance(Message9.class, DEFAULT_INSTANCE);
    }

    public Message9() {
        super(9, Message9::new);
    }

    public static Message9 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
