package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 18,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message18 extends SelectorKindMessage {
    private static final Message18 DEFAULT_INSTANCE = new Message18();

    static {
        registerDefaultInstance(Message18.class, DEFAULT_INSTANCE);
    }

    public Message18() {
        super(18, Message18::new);
    }

    public static Message18 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
