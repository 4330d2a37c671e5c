package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 26,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType26 extends SelectedMessage {
    private static final MessageType26 DEFAULT_INSTANCE = new MessageType26();

    static {
        registerDefaultInstance(MessageType26.class, DEFAULT_INSTANCE);
    }

    public MessageType26() {
        super(26, MessageType26::new);
    }

    public static MessageType26 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
