package config;

import java.util.Objects;

import s0.h3_2;
import s0.j1_2;
import s0.l4_2;
import s0.p1_2;
import s0.u1_2;
import s0.v0_2;
import s0.x2_2;

public final class DetectorConfig extends p1_2 implements x2_2 {
    private static final DetectorConfig DEFAULT_INSTANCE = new DetectorConfig();
    private int bitField0;
    private int channels;
    private int height;
    private int maxCount;
    private String name;
    private int stride;
    private u1_2 sizes;
    private ScaleList tracker;
    private float threshold;
    private float tolerance;
    private v0_2 format;
    private l4_2 region;
    private int width;

    @Override
    public final Object r(int methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new h3_2(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", "", "", "", "", "", "", ""});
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
        return (DetectorConfigBuilder) DEFAULT_INSTANCE.j();
    }

    public static DetectorConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setFormat(DetectorConfig instance, v0_2 value) {
        Objects.requireNonNull(value);
        instance.format = value;
        instance.bitField0 |= 2;
    }

    public static void setTracker(DetectorConfig instance, ScaleList value) {
        instance.tracker = value;
        instance.bitField0 |= 32;
    }

    public DetectorConfig() {
        v0_2 defaultFormat = v0_2.b;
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
        p1_2.p(DetectorConfig.class, DEFAULT_INSTANCE);
    }
}
