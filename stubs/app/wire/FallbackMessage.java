package app.wire;

/**
 * Stands for DefaultInstanceSelector's message for any kind outside 1-29,
 * an ML Kit message that is not in the tree (see SelectorKindMessage).
 */
public final class FallbackMessage extends SelectorKindMessage {
    private static final FallbackMessage DEFAULT_INSTANCE = new FallbackMessage();

    static {
        registerDefaultInstance(FallbackMessage.class, DEFAULT_INSTANCE);
    }

    public FallbackMessage() {
        super(0, FallbackMessage::new);
    }

    public static FallbackMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
