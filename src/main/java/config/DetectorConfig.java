/*
 * Message holding detector settings, with presence bits in bitField0 and defaults set by the
 * constructor. dynamicMethod serves the base class by index: 1 returns byte 1, 3 the schema info
 * built on the shared default instance, 4 a new message, 5 a new builder, 6 the default instance,
 * and any other index null. The static setters write a field together with its presence bit, and
 * newBuilder starts from the default instance.
 */
package config;

import java.util.Objects;

import app.wire.RawMessageInfo;
import s0.j1_2;
import s0.l4_2;
import app.wire.GeneratedMessageBase;
import com.google.protobuf.Internal;
import com.google.protobuf.ByteString;
import app.wire.MessageFactory;

public final class DetectorConfig extends GeneratedMessageBase implements MessageFactory {
    private static final DetectorConfig DEFAULT_INSTANCE = new DetectorConfig();
    private int bitField0;
    private int channels;
    private int height;
    private int maxCount;
    private String name;
    private int stride;
    private Internal.FloatList sizes;
    private ScaleList tracker;
    private float threshold;
    private float tolerance;
    private ByteString format;
    private l4_2 region;
    private int width;

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", "", "", "", "", "", "", ""});
            case 3:
                return new DetectorConfig();
            case 4:
                return new DetectorConfigBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static DetectorConfigBuilder newBuilder() {
        return (DetectorConfigBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static DetectorConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Throws NullPointerException on null before storing anything, then sets presence bit 2.
     */
    public static void setFormat(DetectorConfig instance, ByteString value) {
        Objects.requireNonNull(value);
        instance.format = value;
        instance.bitField0 |= 2;
    }

    /**
     * Unlike setFormat, this stores a null tracker as is; presence bit 32 is set either way.
     */
    public static void setTracker(DetectorConfig instance, ScaleList value) {
        instance.tracker = value;
        instance.bitField0 |= 32;
    }

    /**
     * Defaults are an empty name and format, maxCount 10, threshold 0.5, tolerance 0.05, sizes
     * starting as the shared j1_2.d list, channels 1, width 320, height 4 and stride 2.
     */
    public DetectorConfig() {
        ByteString defaultFormat = ByteString.EMPTY;
        this.name = "";
        this.format = defaultFormat;
        this.maxCount = 10;
        this.threshold = 0.5f;
        this.tolerance = 0.05f;
        this.sizes = j1_2.d;
        this.channels = 1;
        this.width = 320;
        this.height = 4;
        this.stride = 2;
    }

    static {
        GeneratedMessageBase.registerDefaultInstance(DetectorConfig.class, DEFAULT_INSTANCE);
    }
}
