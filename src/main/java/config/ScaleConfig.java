package config;

import s0.h3_2;
import s0.j1_2;
import s0.m0_2;
import s0.p1_2;
import s0.u1_2;
import s0.x2_2;

public final class ScaleConfig extends p1_2 implements x2_2 {
    private static final ScaleConfig DEFAULT_INSTANCE = new ScaleConfig();
    private int bitField0;
    private int xCount;
    private u1_2 xScales;
    private int yCount;
    private u1_2 yScales;
    private int thirdCount;
    private int fourthCount;

    @Override
    public final Object r(int methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new h3_2(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", ""});
            case 3:
                return new ScaleConfig();
            case 4:
                return new ScaleConfigBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ScaleConfigBuilder newBuilder() {
        return (ScaleConfigBuilder) DEFAULT_INSTANCE.j();
    }

    public static ScaleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void addXScale(ScaleConfig instance, float value) {
        u1_2 scales = instance.xScales;
        if (!((m0_2) scales).a_5) {
            instance.xScales = p1_2.n(scales);
        }
        ((j1_2) instance.xScales).e(value);
    }

    public static void setXCount(ScaleConfig instance, int value) {
        instance.bitField0 |= 1;
        instance.xCount = value;
    }

    public static void addYScale(ScaleConfig instance, float value) {
        u1_2 scales = instance.yScales;
        if (!((m0_2) scales).a_5) {
            instance.yScales = p1_2.n(scales);
        }
        ((j1_2) instance.yScales).e(value);
    }

    public static void setYCount(ScaleConfig instance, int value) {
        instance.bitField0 |= 2;
        instance.yCount = value;
    }

    public ScaleConfig() {
        u1_2 emptyProtobufList = j1_2.d;
        this.xScales = emptyProtobufList;
        this.yScales = emptyProtobufList;
    }

    static {
        p1_2.p(ScaleConfig.class, DEFAULT_INSTANCE);
    }
}
