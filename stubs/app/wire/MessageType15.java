package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 15,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType15 extends SelectedMessage {
    private static final MessageType15 DEFAULT_INSTANCE = new MessageType15();

    static {
        registerDefaultInstance(MessageType15.class, DEFAULT_INSTANCE);
    }

    public MessageType15() {
        super(15, MessageType15::new);
    }

    public static MessageType15 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
