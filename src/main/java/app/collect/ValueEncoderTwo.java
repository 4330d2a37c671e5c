/*
 * Encoder for TwoFieldRecord, exposed as the single shared INSTANCE. Its static initializer
 * assigns INSTANCE first, then builds ProtobufAnnotation values numbered 1 and 2 with
 * IntegerEncoding.DEFAULT. Number 1 goes into a map keyed by annotation type that is copied into
 * an unmodifiable map, and number 2 is passed to AppUtils.putHandlerMapping with a new HashMap.
 */
package app.collect;

import app.codec.ProtobufAnnotation;
import app.proto.IntegerEncoding;
import app.ads.AppUtils;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ValueEncoderTwo implements com.google.firebase.encoders.ObjectEncoder {
    public static final ValueEncoderTwo INSTANCE;

    static {
        final IntegerEncoding default1 = IntegerEncoding.DEFAULT;
        INSTANCE = new ValueEncoderTwo();
        final Annotation instance = new ProtobufAnnotation(1, default1);
        final Map map = new HashMap<>();
        map.put(instance.annotationType(), instance);
        Collections.unmodifiableMap(new HashMap<>(map));
        final ProtobufAnnotation instance2 = new ProtobufAnnotation(2, default1);
        final HashMap hashMap = new HashMap<>();
        AppUtils.putHandlerMapping(instance2, hashMap, instance2, hashMap);
    }

    @Override
    public final void encode(final Object o, final Object o2) {
        // The casts make any argument of another type fail with ClassCastException.
        final TwoFieldRecord record = (TwoFieldRecord) o;
        final com.google.firebase.encoders.ObjectEncoderContext context = (com.google.firebase.encoders.ObjectEncoderContext) o2;
        throw null;
    }
}
