package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 28,
 * an ML Kit message that is not in the tree (see SelectedMessage); FlagMessage names its type.
 */
public final class NestedItem extends SelectedMessage {
    private static final NestedItem DEFAULT_INSTANCE = new NestedItem();

    static {
        registerDefaultInstance(NestedItem.class, DEFAULT_INSTANCE);
    }

    public NestedItem() {
        super(28, NestedItem::new);
    }

    public static NestedItem getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
