package app.wire;

/**
 * Stands for DefaultInstanceSelector's message kind 26,
 * an ML Kit message that is not in the tree (see SelectorKindMessage); SchemaMessage names its type.
 */
public final class AlphaMessage extends SelectorKindMessage {
    private static final AlphaMessage DEFAULT_INSTANCE = new AlphaMessage();

    static {
        registerDefaultInstance(AlphaMessage.class, DEFAULT_INSTANCE);
    }

    public AlphaMessage() {
        super(26, AlphaMessage::new);
    }

    public static AlphaMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
