package app.wire;

/**
 * Stands for MessageInfoSelector's message for any kind outside 1-29,
 * an ML Kit message that is not in the tree (see SelectedMessage).
 */
public final class FallbackMessageType extends SelectedMessage {
    private static final FallbackMessageType DEFAULT_INSTANCE = new FallbackMessageType();

    static {
        registerDefaultInstance(FallbackMessageType.class, DEFAULT_INSTANCE);
    }

    public FallbackMessageType() {
        super(0, FallbackMessageType::new);
    }

    public static FallbackMessageType getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
