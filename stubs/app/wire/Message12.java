package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 12,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message12 extends SelectorKindMessage {
    private static final Message12 DEFAULT_INSTANCE = new Message12();

    static {
        registerDefaultInstance(Message12.class, DEFAULT_INSTANCE);
    }

    public Message12() {
        super(12, Message12::new);
    }

    public static Message12 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
