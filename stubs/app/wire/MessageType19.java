package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 19,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType19 extends SelectedMessage {
    private static final MessageType19 DEFAULT_INSTANCE = new MessageType19();

    static {
        registerDefaultInstance(MessageType19.class, DEFAULT_INSTANCE);
    }

    public MessageType19() {
        super(19, MessageType19::new);
    }

    public static MessageType19 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
