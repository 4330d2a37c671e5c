package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 21,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType21 extends SelectedMessage {
    private static final MessageType21 DEFAULT_INSTANCE = new MessageType21();

    static {
        registerDefaultInstance(MessageType21.class, DEFAULT_INSTANCE);
    }

    public MessageType21() {
        super(21, MessageType21::new);
    }

    public static MessageType21 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
