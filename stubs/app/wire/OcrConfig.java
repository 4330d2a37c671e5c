package app.wire;

/**
 * Stands for the OCR config message of ML Kit's vision-kit OCR pipeline config (not served), as
 * vision.text.VkpTextDetector builds it: its builder and the values set on it.
 */
public final class OcrConfig extends GeneratedMessageBase {
    private static final OcrConfig DEFAULT_INSTANCE = new OcrConfig();

    static {
        registerDefaultInstance(OcrConfig.class, DEFAULT_INSTANCE);
    }

    private String modelDir;
    private String configLabel;

    public static BaseBuilder newBuilder() {
        return (BaseBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setModelDir(OcrConfig message, String value) {
        message.modelDir = value;
    }

    public static void setConfigLabel(OcrConfig message, String value) {
        message.configLabel = value;
    }

    /** Sets the message's fixed values, which are not known. */
    public static void setDefaults(OcrConfig message) {
        throw new UnsupportedOperationException("not known: the default values of OcrConfig");
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 3:
                return new OcrConfig();
            case 4:
                return new Builder();
            default:
                return null;
        }
    }

    public static final class Builder extends BaseBuilder<OcrConfig, Builder> {
        Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
