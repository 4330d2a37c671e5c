package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 10,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType10 extends SelectedMessage {
    private static final MessageType10 DEFAULT_INSTANCE = new MessageType10();

    static {
        registerDefaultInstance(MessageType10.class, DEFAULT_INSTANCE);
    }

    public MessageType10() {
        super(10, MessageType10::new);
    }

    public static MessageType10 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
