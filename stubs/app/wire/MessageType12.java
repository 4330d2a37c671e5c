package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 12,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType12 extends SelectedMessage {
    private static final MessageType12 DEFAULT_INSTANCE = new MessageType12();

    static {
        registerDefaultInstance(MessageType12.class, DEFAULT_INSTANCE);
    }

    public MessageType12() {
        super(12, MessageType12::new);
    }

    public static MessageType12 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
