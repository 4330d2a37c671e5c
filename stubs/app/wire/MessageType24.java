package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 24,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType24 extends SelectedMessage {
    private static final MessageType24 DEFAULT_INSTANCE = new MessageType24();

    static {
        registerDefaultInstance(MessageType24.class, DEFAULT_INSTANCE);
    }

    public MessageType24() {
        super(24, MessageType24::new);
    }

    public static MessageType24 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
