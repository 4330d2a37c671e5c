package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 29,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class MessageType29 extends SelectedMessage {
    private static final MessageType29 DEFAULT_INSTANCE = new MessageType29();

    static {
        registerDefaultInstance(MessageType29.class, DEFAULT_INSTANCE);
    }

    public MessageType29() {
        super(29, MessageType29::new);
    }

    public static MessageType29 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
