/*
 * Message holding tracker settings: two labels, two colours as byte strings, three score levels, a
 * ratio and a mode, with presence bits in bitField0. The two colour setters are its only static
 * setters, and dynamicMethod answers the base class by index as the other config messages do.
 */
package config;

import java.util.Objects;

import app.wire.RawMessageInfo;
import app.wire.GeneratedMessageBase;
import com.google.protobuf.ByteString;
import app.wire.MessageFactory;

public final class TrackerConfig extends GeneratedMessageBase implements MessageFactory {
    private static final TrackerConfig DEFAULT_INSTANCE = new TrackerConfig();
    private int bitField0;
    private String label;
    private float maxScore;
    private float midScore;
    private float minScore;
    private int mode;
    private float ratio;
    private ByteString primaryColor;
    private ByteString secondaryColor;
    private String secondaryLabel;

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", "", "", "", ""});
            case 3:
                return new TrackerConfig();
            case 4:
                return new TrackerConfigBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static TrackerConfigBuilder newBuilder() {
        return (TrackerConfigBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static TrackerConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Throws NullPointerException on null; sets presence bit 2.
     */
    public static void setPrimaryColor(TrackerConfig instance, ByteString value) {
        Objects.requireNonNull(value);
        instance.primaryColor = value;
        instance.bitField0 |= 2;
    }

    /**
     * Throws NullPointerException on null; sets presence bit 8.
     */
    public static void setSecondaryColor(TrackerConfig instance, ByteString value) {
        Objects.requireNonNull(value);
        instance.secondaryColor = value;
        instance.bitField0 |= 8;
    }

    /**
     * Defaults are empty labels, both colours set to ByteString.EMPTY, minScore and maxScore both
     * 0.25, midScore 0.5, ratio 0.85 and mode 1.
     */
    public TrackerConfig() {
        ByteString defaultColor = ByteString.EMPTY;
        this.label = "";
        this.primaryColor = defaultColor;
        this.secondaryLabel = "";
        this.secondaryColor = defaultColor;
        this.minScore = 0.25f;
        this.maxScore = 0.25f;
        this.midScore = 0.5f;
        this.ratio = 0.85f;
        this.mode = 1;
    }

    static {
        // Registers the default instance once, at class initialization.
        GeneratedMessageBase.registerDefaultInstance(TrackerConfig.class, DEFAULT_INSTANCE);
    }
}
