package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 8,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType8 extends SelectedMessage {
    private static final MessageType8 DEFAULT_INSTANCE = new MessageType8();

    static {
        registerDefaultInstance(MessageType8.class, DEFAULT_INSTANCE);
    }

    public MessageType8() {
        super(8, MessageType8::new);
    }

    public static MessageType8 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
