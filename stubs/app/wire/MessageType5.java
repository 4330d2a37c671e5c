package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 5,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType5 extends SelectedMessage {
    private static final MessageType5 DEFAULT_INSTANCE = new MessageType5();

    static {
        registerDefaultInstance(MessageType5.class, DEFAULT_INSTANCE);
    }

    public MessageType5() {
        super(5, MessageType5::new);
    }

    public static MessageType5 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
