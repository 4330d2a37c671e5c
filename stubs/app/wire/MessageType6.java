package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 6,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType6 extends SelectedMessage {
    private static final MessageType6 DEFAULT_INSTANCE = new MessageType6();

    static {
        registerDefaultInstance(MessageType6.class, DEFAULT_INSTANCE);
    }

    public MessageType6() {
        super(6, MessageType6::new);
    }

    public static MessageType6 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
