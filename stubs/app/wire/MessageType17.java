package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 17,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType17 extends SelectedMessage {
    private static final MessageType17 DEFAULT_INSTANCE = new MessageType17();

    static {
        registerDefaultInstance(MessageType17.class, DEFAULT_INSTANCE);
    }

    public MessageType17() {
        super(17, MessageType17::new);
    }

    public static MessageType17 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
