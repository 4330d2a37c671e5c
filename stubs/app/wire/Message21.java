package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 21,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class Message21 extends SelectorKindMessage {
    private static final Message21 DEFAULT_INSTANCE = new Message21();

    static {
        registerDefaultInstance(Message21.class, DEFAULT_INSTANCE);
    }

    public Message21() {
        super(21, Message21::new);
    }

    public static Message21 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
