/*
 * Encoder for ThreeFieldRecord, exposed as the single shared INSTANCE. Its static initializer
 * assigns INSTANCE first, then builds ProtobufAnnotation values numbered 1, 2 and 3, all with
 * IntegerEncoding.DEFAULT. Numbers 1 and 2 each go into a map keyed by annotation type that is
 * copied into an unmodifiable map, and number 3 is passed to AppUtils.putHandlerMapping with a new
 * HashMap.
 */
package app.collect;

import app.codec.ProtobufAnnotation;
import app.proto.IntegerEncoding;
import app.ads.AppUtils;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ValueEncoderFive implements com.google.firebase.encoders.ObjectEncoder {
    public static final ValueEncoderFive INSTANCE;

    static {
        final IntegerEncoding default1 = IntegerEncoding.DEFAULT;
        INSTANCE = new ValueEncoderFive();
        final Annotation instance = new ProtobufAnnotation(1, default1);
        final Map map = new HashMap<>();
        // Keying by annotationType() allows one entry per annotation interface.
        map.put(instance.annotationType(), instance);
        Collections.unmodifiableMap(new HashMap<>(map));
        final Annotation instance2 = new ProtobufAnnotation(2, default1);
        final Map map2 = new HashMap<>();
        map2.put(instance2.annotationType(), instance2);
        Collections.unmodifiableMap(new HashMap<>(map2));
        final ProtobufAnnotation instance3 = new ProtobufAnnotation(3, default1);
        final HashMap hashMap = new HashMap<>();
        AppUtils.putHandlerMapping(instance3, hashMap, instance3, hashMap);
    }

    @Override
    public final void encode(final Object o, final Object o2) {
        // The casts make any argument of another type fail with ClassCastException.
        final ThreeFieldRecord record = (ThreeFieldRecord) o;
        final com.google.firebase.encoders.ObjectEncoderContext context = (com.google.firebase.encoders.ObjectEncoderContext) o2;
        throw null;
    }
}
