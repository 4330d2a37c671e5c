package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 3,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message3 extends SelectorKindMessage {
    private static final Message3 DEFAULT_INSTANCE = new Message3();

    static {
        registerDefaultInstance(Message3.class, DEFAULT_INSTANCE);
    }

    public Message3() {
        super(3, Message3::new);
    }

    public static Message3 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
