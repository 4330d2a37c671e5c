/*
 * Encoder for FiveFieldRecord, exposed as the single shared INSTANCE. Its static initializer
 * assigns INSTANCE first, then builds ProtobufAnnotation values numbered 1 to 5, all with
 * IntegerEncoding.DEFAULT. Numbers 1 to 4 each go into a separate map keyed by annotation type
 * that is copied into an unmodifiable map, and number 5 is passed to AppUtils.putHandlerMapping
 * with a new HashMap.
 */
package app.collect;

import app.codec.ProtobufAnnotation;
import app.proto.IntegerEncoding;
import app.ads.AppUtils;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ValueEncoderSix implements com.google.firebase.encoders.ObjectEncoder {
    public static final ValueEncoderSix INSTANCE;

    static {
        final IntegerEncoding default1 = IntegerEncoding.DEFAULT;
        INSTANCE = new ValueEncoderSix();
        final Annotation instance = new ProtobufAnnotation(1, default1);
        final Map map = new HashMap<>();
        // Keying by annotationType() allows one entry per annotation interface, so each number
        // needs its own map; a shared map would keep only the last.
        map.put(instance.annotationType(), instance);
        Collections.unmodifiableMap(new HashMap<>(map));
        final Annotation instance2 = new ProtobufAnnotation(2, default1);
        final Map map2 = new HashMap<>();
        map2.put(instance2.annotationType(), instance2);
        Collections.unmodifiableMap(new HashMap<>(map2));
        final Annotation instance3 = new ProtobufAnnotation(3, default1);
        final Map map4 = new HashMap<>();
        map4.put(instance3.annotationType(), instance3);
        Collections.unmodifiableMap(new HashMap<>(map4));
        final Annotation instance4 = new ProtobufAnnotation(4, default1);
        final Map map6 = new HashMap<>();
        map6.put(instance4.annotationType(), instance4);
        Collections.unmodifiableMap(new HashMap<>(map6));
        // The last number is handled apart from the others, through AppUtils.putHandlerMapping,
        // with the same annotation and map given for both pairs of arguments.
        final ProtobufAnnotation instance5 = new ProtobufAnnotation(5, default1);
        final HashMap hashMap = new HashMap<>();
        AppUtils.putHandlerMapping(instance5, hashMap, instance5, hashMap);
    }

    @Override
    public final void encode(final Object o, final Object o2) {
        // The casts make any argument of another type fail with ClassCastException.
        final FiveFieldRecord record = (FiveFieldRecord) o;
        final com.google.firebase.encoders.ObjectEncoderContext context = (com.google.firebase.encoders.ObjectEncoderContext) o2;
        throw null;
    }
}
