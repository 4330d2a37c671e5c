package app.wire;

/**
 * Stands for the pipeline spec message of ML Kit's vision-kit OCR pipeline config (not served), as
 * vision.text.VkpTextDetector builds it: its builder and the values set on it.
 */
public final class PipelineSpec extends GeneratedMessageBase {
    private static final PipelineSpec DEFAULT_INSTANCE = new PipelineSpec();

    static {
        registerDefaultInstance(PipelineSpec.class, DEFAULT_INSTANCE);
    }

    private DetectorSpec detectorSpec;
    private DefaultBuilderBase defaultBase;

    public static BaseBuilder newBuilder() {
        return (BaseBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setDetectorSpec(PipelineSpec message, DetectorSpec value) {
        message.detectorSpec = value;
    }

    public static void setDefaultBase(PipelineSpec message, DefaultBuilderBase value) {
        message.defaultBase = value;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 3:
                return new PipelineSpec();
            case 4:
                return new Builder();
            default:
                return null;
        }
    }

    public static final class Builder extends BaseBuilder<PipelineSpec, Builder> {
        Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
