package app.collect;

import app.ads.AppUtils;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements g2.e for FiveFieldRecord, with field tags 1 to 5, all using ProtoIntEncoding.DEFAULT.
 */
public final class ValueEncoderSix implements g2.e {
    public static final ValueEncoderSix INSTANCE;

    static {
        final ProtoIntEncoding default1 = ProtoIntEncoding.DEFAULT;
        INSTANCE = new ValueEncoderSix();
        // Tags 1 to 4 each sit in their own one-entry map keyed by annotationType().
        final Annotation instance = new ProtoFieldTag(1, default1);
        final Map map = new HashMap<>();
        map.put(instance.annotationType(), instance);
        Collections.unmodifiableMap(new HashMap<>(map));
        final Annotation instance2 = new ProtoFieldTag(2, default1);
        final Map map2 = new HashMap<>();
        map2.put(instance2.annotationType(), instance2);
        Collections.unmodifiableMap(new HashMap<>(map2));
        final Annotation instance3 = new ProtoFieldTag(3, default1);
        final Map map4 = new HashMap<>();
        map4.put(instance3.annotationType(), instance3);
        Collections.unmodifiableMap(new HashMap<>(map4));
        final Annotation instance4 = new ProtoFieldTag(4, default1);
        final Map map6 = new HashMap<>();
        map6.put(instance4.annotationType(), instance4);
        Collections.unmodifiableMap(new HashMap<>(map6));
        final ProtoFieldTag instance5 = new ProtoFieldTag(5, default1);
        final HashMap hashMap = new HashMap<>();
        // Only the last tag, 5, goes to AppUtils.putHandlerMapping.
        AppUtils.putHandlerMapping(instance5, hashMap, instance5, hashMap);
    }

    @Override
    public final void a(final Object o, final Object o2) {
        // The arguments are cast first, so a wrong type fails with ClassCastException.
        final FiveFieldRecord record = (FiveFieldRecord) o;
        final g2.f_2 context = (g2.f_2) o2;
        throw null;
    }
}
