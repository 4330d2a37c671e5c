/*
 * Firebase ObjectEncoder for TimingMessage values, exposed as INSTANCE. Class loading assigns
 * INSTANCE and then builds ProtobufAnnotation tags 1 and 2 with IntegerEncoding.DEFAULT; tag 1
 * goes into a one-entry map keyed by its annotationType(), and tag 2 is passed with an empty
 * HashMap to AdUtils.putConfig.
 */
package app.proto;

import app.codec.ProtobufAnnotation;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import app.ads.AdUtils;

public final class TimingEncoder implements com.google.firebase.encoders.ObjectEncoder {
    public static final TimingEncoder INSTANCE;

    static {
        IntegerEncoding integerEncoding = IntegerEncoding.DEFAULT;
        INSTANCE = new TimingEncoder();
        Annotation tag1Annotation = new ProtobufAnnotation(1, integerEncoding);
        Map tag1Map = new HashMap<>();
        tag1Map.put(tag1Annotation.annotationType(), tag1Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag1Map));
        ProtobufAnnotation tag2Annotation = new ProtobufAnnotation(2, integerEncoding);
        HashMap tag2Map = new HashMap<>();
        AdUtils.putConfig(tag2Annotation, tag2Map, tag2Annotation, tag2Map);
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // Unchecked casts make arguments of any other type fail with ClassCastException.
        TimingMessage message = (TimingMessage) obj;
        com.google.firebase.encoders.ObjectEncoderContext encoderContext = (com.google.firebase.encoders.ObjectEncoderContext) obj2;
        throw null;
    }
}
