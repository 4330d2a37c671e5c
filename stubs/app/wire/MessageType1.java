package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 1,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType1 extends SelectedMessage {
    private static final MessageType1 DEFAULT_INSTANCE = new MessageType1();

    static {
        registerDefaultInstance(MessageType1.class, DEFAULT_INSTANCE);
    }

    public MessageType1() {
        super(1, MessageType1::new);
    }

    public static MessageType1 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
