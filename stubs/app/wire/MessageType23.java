package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 23,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType23 extends SelectedMessage {
    private static final MessageType23 DEFAULT_INSTANCE = new MessageType23();

    static {
        registerDefaultInstance(MessageType23.class, DEFAULT_INSTANCE);
    }

    public MessageType23() {
        super(23, MessageType23::new);
    }

    public static MessageType23 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
