package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 18,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType18 extends SelectedMessage {
    private static final MessageType18 DEFAULT_INSTANCE = new MessageType18();

    static {
        registerDefaultInstance(MessageType18.class, DEFAULT_INSTANCE);
    }

    public MessageType18() {
        super(18, MessageType18::new);
    }

    public static MessageType18 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
