package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 16,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType16 extends SelectedMessage {
    private static final MessageType16 DEFAULT_INSTANCE = new MessageType16();

    static {
        registerDefaultInstance(MessageType16.class, DEFAULT_INSTANCE);
    }

    public MessageType16() {
        super(16, MessageType16::new);
    }

    public static MessageType16 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
