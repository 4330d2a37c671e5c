package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 11,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType11 extends SelectedMessage {
    private static final MessageType11 DEFAULT_INSTANCE = new MessageType11();

    static {
        registerDefaultInstance(MessageType11.class, DEFAULT_INSTANCE);
    }

    public MessageType11() {
        super(11, MessageType11::new);
    }

    public static MessageType11 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
