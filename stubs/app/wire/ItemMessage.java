package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 14,
 * an ML Kit message that is not in the tree (see SelectedMessage); TraceRecord names its type.
 */
public final class ItemMessage extends SelectedMessage {
    private static final ItemMessage DEFAULT_INSTANCE = new ItemMessage();

    static {
        registerDefaultInstance(ItemMessage.class, DEFAULT_INSTANCE);
    }

    public ItemMessage() {
        super(14, ItemMessage::new);
    }

    public static ItemMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
