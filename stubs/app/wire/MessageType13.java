package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 13,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType13 extends SelectedMessage {
    private static final MessageType13 DEFAULT_INSTANCE = new MessageType13();

    static {
        registerDefaultInstance(MessageType13.class, DEFAULT_INSTANCE);
    }

    public MessageType13() {
        super(13, MessageType13::new);
    }

    public static MessageType13 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
