package app.wire;

/**
 * Stands for a further detector config message of ML Kit's vision-kit OCR pipeline config (not served), as
 * vision.text.VkpTextDetector builds it: its builder and the values set on it.
 */
public final class ExtraConfig extends GeneratedMessageBase {
    private static final ExtraConfig DEFAULT_INSTANCE = new ExtraConfig();

    static {
        registerDefaultInstance(ExtraConfig.class, DEFAULT_INSTANCE);
    }

    public static BaseBuilder newBuilder() {
        return (BaseBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    /** Sets the message's fixed values, which are not known. */
    public static void setDefaults(ExtraConfig message) {
        throw new UnsupportedOperationException("not known: the default values of ExtraConfig");
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 3:
                return new ExtraConfig();
            case 4:
                return new Builder();
            default:
                return null;
        }
    }

    public static final class Builder extends BaseBuilder<ExtraConfig, Builder> {
        Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
