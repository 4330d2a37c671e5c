package app.wire;

/**
 * Stands for a message of ML Kit's vision-kit pipeline configuration (not served) whose builder is
 * the tree's DefaultBuilder: its shared default instance and the numbered methods a message answers.
 */
public final class DefaultBuilderBase extends GeneratedMessageBase {
    private static final DefaultBuilderBase DEFAULT_INSTANCE = new DefaultBuilderBase();

    static {
        registerDefaultInstance(DefaultBuilderBase.class, DEFAULT_INSTANCE);
    }

    public static DefaultBuilderBase getSharedInstance() {
        return DEFAULT_INSTANCE;
    }

    public static BaseBuilder newBuilder() {
        return (BaseBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    /** Sets the message's fixed values (vision.text.VkpTextDetector), which are not known. */
    public static void setDefaults(DefaultBuilderBase message) {
        throw new UnsupportedOperationException("not known: the default values of DefaultBuilderBase");
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 3:
                return new DefaultBuilderBase();
            case 4:
                return new DefaultBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
