package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 7,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType7 extends SelectedMessage {
    private static final MessageType7 DEFAULT_INSTANCE = new MessageType7();

    static {
        registerDefaultInstance(MessageType7.class, DEFAULT_INSTANCE);
    }

    public MessageType7() {
        super(7, MessageType7::new);
    }

    public static MessageType7 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
