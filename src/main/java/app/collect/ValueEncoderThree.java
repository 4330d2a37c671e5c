package app.collect;

import app.ads.AppUtils;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements g2.e for TwoFieldEntry, with field tags 1 and 2 using ProtoIntEncoding.DEFAULT.
 */
public final class ValueEncoderThree implements g2.e {
    public static final ValueEncoderThree INSTANCE;

    static {
        final ProtoIntEncoding default1 = ProtoIntEncoding.DEFAULT;
        INSTANCE = new ValueEncoderThree();
        final Annotation instance = new ProtoFieldTag(1, default1);
        final Map map = new HashMap<>();
        map.put(instance.annotationType(), instance);
        Collections.unmodifiableMap(new HashMap<>(map));
        final ProtoFieldTag instance2 = new ProtoFieldTag(2, default1);
        final HashMap hashMap = new HashMap<>();
        // The last tag goes to AppUtils.putHandlerMapping, not a one-entry map.
        AppUtils.putHandlerMapping(instance2, hashMap, instance2, hashMap);
    }

    @Override
    public final void a(final Object o, final Object o2) {
        // A wrong argument type fails here with ClassCastException.
        final TwoFieldEntry entry = (TwoFieldEntry) o;
        final g2.f_2 context = (g2.f_2) o2;
        throw null;
    }
}
