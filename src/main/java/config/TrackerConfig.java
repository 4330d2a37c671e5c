package config;

import java.util.Objects;

import s0.h3_2;
import s0.p1_2;
import s0.v0_2;
import s0.x2_2;

public final class TrackerConfig extends p1_2 implements x2_2 {
    private static final TrackerConfig DEFAULT_INSTANCE = new TrackerConfig();
    private int bitField0;
    private String label;
    private float maxScore;
    private float midScore;
    private float minScore;
    private int mode;
    private float ratio;
    private v0_2 primaryColor;
    private v0_2 secondaryColor;
    private String secondaryLabel;

    @Override
    public final Object r(int methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new h3_2(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", "", "", "", ""});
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
        return (TrackerConfigBuilder) DEFAULT_INSTANCE.j();
    }

    public static TrackerConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setPrimaryColor(TrackerConfig instance, v0_2 value) {
        Objects.requireNonNull(value);
        instance.primaryColor = value;
        instance.bitField0 |= 2;
    }

    public static void setSecondaryColor(TrackerConfig instance, v0_2 value) {
        Objects.requireNonNull(value);
        instance.secondaryColor = value;
        instance.bitField0 |= 8;
    }

    public TrackerConfig() {
        v0_2 defaultColor = v0_2.b;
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
        p1_2.p(TrackerConfig.class, DEFAULT_INSTANCE);
    }
}
