package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 17,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message17 extends SelectorKindMessage {
    private static final Message17 DEFAULT_INSTANCE = new Message17();

    static {
        registerDefaultInstance(Message17.class, DEFAULT_INSTANCE);
    }

    public Message17() {
        super(17, Message17::new);
    }

    public static Message17 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
