package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 10,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message10 extends SelectorKindMessage {
    private static final Message10 DEFAULT_INSTANCE = new Message10();

    static {
        registerDefaultInstance(Message10.class, DEFAULT_INSTANCE);
    }

    public Message10() {
        super(10, Message10::new);
    }

    public static Message10 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
