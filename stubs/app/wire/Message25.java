package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 25,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message25 extends SelectorKindMessage {
    private static final Message25 DEFAULT_INSTANCE = new Message25();

    static {
        registerDefaultInstance(Message25.class, DEFAULT_INSTANCE);
    }

    public Message25() {
        super(25, Message25::new);
    }

    public static Message25 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
