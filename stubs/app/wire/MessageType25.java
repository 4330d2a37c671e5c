package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 25,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType25 extends SelectedMessage {
    private static final MessageType25 DEFAULT_INSTANCE = new MessageType25();

    static {
        registerDefaultInstance(MessageType25.class, DEFAULT_INSTANCE);
    }

    public MessageType25() {
        super(25, MessageType25::new);
    }

    public static MessageType25 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
