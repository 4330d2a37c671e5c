package app.wire;

/**
 * Stands for the text detector spec message of ML Kit's vision-kit OCR pipeline config (not served), as
 * vision.text.VkpTextDetector builds it: its builder and the values set on it.
 */
public final class DetectorSpec extends GeneratedMessageBase {
    private static final DetectorSpec DEFAULT_INSTANCE = new DetectorSpec();

    static {
        registerDefaultInstance(DetectorSpec.class, DEFAULT_INSTANCE);
    }

    private OcrConfig ocrConfig;
    private ExtraConfig extraConfig;

    public static BaseBuilder newBuilder() {
        return (BaseBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setOcrConfig(DetectorSpec message, OcrConfig value) {
        message.ocrConfig = value;
    }

    public static void setExtraConfig(DetectorSpec message, ExtraConfig value) {
        message.extraConfig = value;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 3:
                return new DetectorSpec();
            case 4:
                return new Builder();
            default:
                return null;
        }
    }

    public static final class Builder extends BaseBuilder<DetectorSpec, Builder> {
        Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
