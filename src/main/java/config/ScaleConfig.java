/*
 * Message with an x list and a y list of float scales, each paired with a count whose presence is
 * tracked in bitField0. The add methods hand a value to a list, first swapping the list for a
 * mutableCopy when its a_5 flag is false. The set methods store a count together with its presence
 * bit, and dynamicMethod answers the base class by index as the other config messages do.
 */
package config;

import app.wire.RawMessageInfo;
import s0.j1_2;
import s0.m0_2;
import app.wire.GeneratedMessageBase;
import com.google.protobuf.Internal;
import app.wire.MessageFactory;

public final class ScaleConfig extends GeneratedMessageBase implements MessageFactory {
    private static final ScaleConfig DEFAULT_INSTANCE = new ScaleConfig();
    private int bitField0;
    private int xCount;
    private Internal.FloatList xScales;
    private int yCount;
    private Internal.FloatList yScales;
    private int thirdCount;
    private int fourthCount;

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", ""});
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
        return (ScaleConfigBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ScaleConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * If the list's a_5 flag is false, xScales is first replaced by
     * GeneratedMessageBase.mutableCopy of it, so the value goes to the copy and not to the list
     * shared through the constructor.
     */
    public static void addXScale(ScaleConfig instance, float value) {
        Internal.FloatList scales = instance.xScales;
        if (!((m0_2) scales).a_5) {
            instance.xScales = GeneratedMessageBase.mutableCopy(scales);
        }
        ((j1_2) instance.xScales).e(value);
    }

    /**
     * Sets presence bit 1 along with the count.
     */
    public static void setXCount(ScaleConfig instance, int value) {
        instance.bitField0 |= 1;
        instance.xCount = value;
    }

    /**
     * Same copy-before-add step as addXScale, applied to yScales.
     */
    public static void addYScale(ScaleConfig instance, float value) {
        Internal.FloatList scales = instance.yScales;
        if (!((m0_2) scales).a_5) {
            instance.yScales = GeneratedMessageBase.mutableCopy(scales);
        }
        ((j1_2) instance.yScales).e(value);
    }

    /**
     * Sets presence bit 2 along with the count.
     */
    public static void setYCount(ScaleConfig instance, int value) {
        instance.bitField0 |= 2;
        instance.yCount = value;
    }

    /**
     * Both scale lists start as the same j1_2.d object, and the counts keep their zero default.
     */
    public ScaleConfig() {
        Internal.FloatList emptyProtobufList = j1_2.d;
        this.xScales = emptyProtobufList;
        this.yScales = emptyProtobufList;
    }

    static {
        GeneratedMessageBase.registerDefaultInstance(ScaleConfig.class, DEFAULT_INSTANCE);
    }
}
