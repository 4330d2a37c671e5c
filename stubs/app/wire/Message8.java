package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 8,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message8 extends SelectorKindMessage {
    private static final Message8 DEFAULT_INSTANCE = new Message8();

    static {
        registerDefaultInstance(Message8.class, DEFAULT_INSTANCE);
    }

    public Message8() {
        super(8, Message8::new);
    }

    public static Message8 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
