package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 20,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType20 extends SelectedMessage {
    private static final MessageType20 DEFAULT_INSTANCE = new MessageType20();

    static {
        registerDefaultInstance(MessageType20.class, DEFAULT_INSTANCE);
    }

    public MessageType20() {
        super(20, MessageType20::new);
    }

    public static MessageType20 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
