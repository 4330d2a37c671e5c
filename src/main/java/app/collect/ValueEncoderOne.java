package app.collect;

import app.ads.AppUtils;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements g2.e for OpaqueValue. The static block declares field tags 1 to 4, all with
 * ProtoIntEncoding.DEFAULT.
 */
public final class ValueEncoderOne implements g2.e {
    public static final ValueEncoderOne INSTANCE;

    static {
        final ProtoIntEncoding default1 = ProtoIntEncoding.DEFAULT;
        INSTANCE = new ValueEncoderOne();
        // Each tag sits in a one-entry map keyed by its annotationType().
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
        final ProtoFieldTag instance4 = new ProtoFieldTag(4, default1);
        final HashMap hashMap = new HashMap<>();
        // The last tag goes to AppUtils.putHandlerMapping instead.
        AppUtils.putHandlerMapping(instance4, hashMap, instance4, hashMap);
    }

    @Override
    public final void a(final Object o, final Object o2) {
        // The arguments are cast first, so a wrong type fails with ClassCastException.
        final OpaqueValue opaqueValue = (OpaqueValue) o;
        final g2.f_2 context = (g2.f_2) o2;
        throw null;
    }
}
