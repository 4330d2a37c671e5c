/*
 * Message pairing one DetectorConfig with one TrackerConfig, each with its own presence bit in
 * bitField0. dynamicMethod answers the base class by index, as the other config messages do: byte
 * 1, schema info, a new message, a new builder or the shared default, and null otherwise.
 */
package config;

import androidx.annotation.NonNull;

import java.util.Objects;

import app.wire.RawMessageInfo;
import app.wire.GeneratedMessageBase;
import app.wire.MessageFactory;

public final class PipelineConfig extends GeneratedMessageBase<PipelineConfig, PipelineConfigBuilder> implements MessageFactory {
    private static final PipelineConfig DEFAULT_INSTANCE = new PipelineConfig();
    private int bitField0;
    private DetectorConfig detectorConfig;
    private TrackerConfig trackerConfig;

    @Override
    @NonNull
    public final Object dynamicMethod(int methodToInvoke, @NonNull Object arg0, @NonNull Object arg1) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new PipelineConfig();
            case 4:
                return new PipelineConfigBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static PipelineConfigBuilder newBuilder() {
        return (PipelineConfigBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static PipelineConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Throws NullPointerException on null; storing a detector sets presence bit 1.
     */
    public static void setDetectorConfig(PipelineConfig instance, DetectorConfig value) {
        Objects.requireNonNull(value);
        instance.detectorConfig = value;
        instance.bitField0 |= 1;
    }

    /**
     * Throws NullPointerException on null; storing a tracker sets presence bit 2.
     */
    public static void setTrackerConfig(PipelineConfig instance, TrackerConfig value) {
        Objects.requireNonNull(value);
        instance.trackerConfig = value;
        instance.bitField0 |= 2;
    }

    static {
        // Registers the default instance with the base class once, when the class is first
        // initialized.
        GeneratedMessageBase.registerDefaultInstance(PipelineConfig.class, DEFAULT_INSTANCE);
    }
}
