package app.collect;

import app.ads.AppUtils;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements g2.e for ThreeFieldRecord, with field tags 1 to 3, all using
 * ProtoIntEncoding.DEFAULT.
 */
public final class ValueEncoderFive implements g2.e {
    public static final ValueEncoderFive INSTANCE;

    static {
        final ProtoIntEncoding default1 = ProtoIntEncoding.DEFAULT;
        INSTANCE = new ValueEncoderFive();
        // Each earlier tag sits in a one-entry map keyed by its annotationType().
        final Annotation instance = new ProtoFieldTag(1, default1);
        final Map map = new HashMap<>();
        map.put(instance.annotationType(), instance);
        Collections.unmodifiableMap(new HashMap<>(map));
        final Annotation instance2 = new ProtoFieldTag(2, default1);
        final Map map2 = new HashMap<>();
        map2.put(instance2.annotationType(), instance2);
        Collections.unmodifiableMap(new HashMap<>(map2));
        final ProtoFieldTag instance3 = new ProtoFieldTag(3, default1);
        final HashMap hashMap = new HashMap<>();
        // The last tag goes to AppUtils.putHandlerMapping instead.
        AppUtils.putHandlerMapping(instance3, hashMap, instance3, hashMap);
    }

    @Override
    public final void a(final Object o, final Object o2) {
        // A wrong argument type fails here with ClassCastException.
        final ThreeFieldRecord record = (ThreeFieldRecord) o;
        final g2.f_2 context = (g2.f_2) o2;
        throw null;
    }
}
