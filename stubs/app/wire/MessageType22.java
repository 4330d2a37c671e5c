package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 22,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType22 extends SelectedMessage {
    private static final MessageType22 DEFAULT_INSTANCE = new MessageType22();

    static {
        registerDefaultInstance(MessageType22.class, DEFAULT_INSTANCE);
    }

    public MessageType22() {
        super(22, MessageType22::new);
    }

    public static MessageType22 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
