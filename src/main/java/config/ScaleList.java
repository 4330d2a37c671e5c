package config;

import s0.g3_2;
import s0.h3_2;
import s0.p1_2;
import s0.x1_2;
import s0.x2_2;

public final class ScaleList extends p1_2 implements x2_2 {
    private static final ScaleList DEFAULT_INSTANCE = new ScaleList();
    private x1_2 scales;

    @Override
    public final Object r(int methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new h3_2(DEFAULT_INSTANCE, "", new Object[]{"", ScaleConfig.class});
            case 3:
                return new ScaleList();
            case 4:
                return new ScaleListBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ScaleListBuilder newBuilder() {
        return (ScaleListBuilder) DEFAULT_INSTANCE.j();
    }

    public static ScaleList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void addScale(ScaleList instance, ScaleConfig value) {
        x1_2 list = instance.scales;
        if (!list.l()) {
            int size = list.size();
            int newCapacity;
            if (size == 0) {
                newCapacity = 10;
            } else {
                newCapacity = size + size;
            }
            instance.scales = list.b(newCapacity);
        }
        instance.scales.add(value);
    }

    public ScaleList() {
        this.scales = g3_2.d;
    }

    static {
        p1_2.p(ScaleList.class, DEFAULT_INSTANCE);
    }
}
