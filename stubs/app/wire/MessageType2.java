package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 2,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType2 extends SelectedMessage {
    private static final MessageType2 DEFAULT_INSTANCE = new MessageType2();

    static {
        registerDefaultInstance(MessageType2.class, DEFAULT_INSTANCE);
    }

    public MessageType2() {
        super(2, MessageType2::new);
    }

    public static MessageType2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
