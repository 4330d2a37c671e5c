package app.wire;

/**
 * Stands for MessageInfoSelector's message kind 4,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class IntChecker extends SelectedMessage {
    private static final IntChecker DEFAULT_INSTANCE = new IntChecker();

    static {
        registerDefaultInstance(IntChecker.class, DEFAULT_INSTANCE);
    }

    public IntChecker() {
        super(4, IntChecker::new);
    }

    public static IntChecker getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
