package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 24,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message24 extends SelectorKindMessage {
    private static final Message24 DEFAULT_INSTANCE = new Message24();

    static {
        registerDefaultInstance(Message24.class, DEFAULT_INSTANCE);
    }

    public Message24() {
        super(24, Message24::new);
    }

    public static Message24 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
