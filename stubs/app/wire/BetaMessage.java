package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 27,
 * an ML Kit message that is not in the tree (see SelectorKindMessage); SchemaMessage names its type.
 */
public final class BetaMessage extends SelectorKindMessage {
    private static final BetaMessage DEFAULT_INSTANCE = new BetaMessage();

    static {
        registerDefaultInstance(BetaMessage.class, DEFAULT_INSTANCE);
    }

    public BetaMessage() {
        super(27, BetaMessage::new);
    }

    public static BetaMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
