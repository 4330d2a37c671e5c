package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 14,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message14 extends SelectorKindMessage {
    private static final Message14 DEFAULT_INSTANCE = new Message14();

    static {
        registerDefaultInstance(Message14.class, DEFAULT_INSTANCE);
    }

    public Message14() {
        super(14, Message14::new);
    }

    public static Message14 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
