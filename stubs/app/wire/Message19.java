package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 19,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message19 extends SelectorKindMessage {
    private static final Message19 DEFAULT_INSTANCE = new Message19();

    static {
        registerDefaultInstance(Message19.class, DEFAULT_INSTANCE);
    }

    public Message19() {
        super(19, Message19::new);
    }

    public static Message19 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
