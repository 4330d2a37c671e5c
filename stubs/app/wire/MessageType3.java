package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 3,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType3 extends SelectedMessage {
    private static final MessageType3 DEFAULT_INSTANCE = new MessageType3();

    static {
        registerDefaultInstance(MessageType3.class, DEFAULT_INSTANCE);
    }

    public MessageType3() {
        super(3, MessageType3::new);
    }

    public static MessageType3 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
