package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 9,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType9 extends SelectedMessage {
    private static final MessageType9 DEFAULT_INSTANCE = new MessageType9();

    static {
        registerDefaultInstance(MessageType9.class, DEFAULT_INSTANCE);
    }

    public MessageType9() {
        super(9, MessageType9::new);
    }

    public static MessageType9 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
