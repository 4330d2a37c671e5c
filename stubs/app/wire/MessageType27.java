package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 27,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType27 extends SelectedMessage {
    private static final MessageType27 DEFAULT_INSTANCE = new MessageType27();

    static {
        registerDefaultInstance(MessageType27.class, DEFAULT_INSTANCE);
    }

    public MessageType27() {
        super(27, MessageType27::new);
    }

    public static MessageType27 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
