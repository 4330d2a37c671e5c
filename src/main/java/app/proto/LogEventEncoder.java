/*
 * Firebase ObjectEncoder for LogEventMessage values, exposed as INSTANCE. Class loading assigns
 * INSTANCE first and then builds ProtobufAnnotation tags 1 through 12, all with
 * IntegerEncoding.DEFAULT. Tags 1 to 11 each get a one-entry map keyed by the annotation's own
 * annotationType(), wrapped as an unmodifiable copy, while tag 12 goes with an empty HashMap to
 * AdUtils.putConfig. An exception in any of these steps fails class initialization, so INSTANCE
 * would then be unavailable.
 */
package app.proto;

import app.codec.ProtobufAnnotation;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import app.ads.AdUtils;

public final class LogEventEncoder implements com.google.firebase.encoders.ObjectEncoder {
    public static final LogEventEncoder INSTANCE;

    static {
        // The same DEFAULT value is shared by all twelve tags, so changing it here changes the
        // encoding of every tag.
        IntegerEncoding integerEncoding = IntegerEncoding.DEFAULT;
        INSTANCE = new LogEventEncoder();
        Annotation tag1Annotation = new ProtobufAnnotation(1, integerEncoding);
        Map tag1Map = new HashMap<>();
        // Keying by annotationType() means a second annotation of the same type would replace this
        // entry rather than add another.
        tag1Map.put(tag1Annotation.annotationType(), tag1Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag1Map));
        Annotation tag2Annotation = new ProtobufAnnotation(2, integerEncoding);
        Map tag2Map = new HashMap<>();
        tag2Map.put(tag2Annotation.annotationType(), tag2Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag2Map));
        Annotation tag3Annotation = new ProtobufAnnotation(3, integerEncoding);
        Map tag3Map = new HashMap<>();
        tag3Map.put(tag3Annotation.annotationType(), tag3Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag3Map));
        Annotation tag4Annotation = new ProtobufAnnotation(4, integerEncoding);
        Map tag4Map = new HashMap<>();
        tag4Map.put(tag4Annotation.annotationType(), tag4Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag4Map));
        Annotation tag5Annotation = new ProtobufAnnotation(5, integerEncoding);
        Map tag5Map = new HashMap<>();
        tag5Map.put(tag5Annotation.annotationType(), tag5Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag5Map));
        Annotation tag6Annotation = new ProtobufAnnotation(6, integerEncoding);
        Map tag6Map = new HashMap<>();
        tag6Map.put(tag6Annotation.annotationType(), tag6Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag6Map));
        Annotation tag7Annotation = new ProtobufAnnotation(7, integerEncoding);
        Map tag7Map = new HashMap<>();
        tag7Map.put(tag7Annotation.annotationType(), tag7Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag7Map));
        Annotation tag8Annotation = new ProtobufAnnotation(8, integerEncoding);
        Map tag8Map = new HashMap<>();
        tag8Map.put(tag8Annotation.annotationType(), tag8Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag8Map));
        Annotation tag9Annotation = new ProtobufAnnotation(9, integerEncoding);
        Map tag9Map = new HashMap<>();
        tag9Map.put(tag9Annotation.annotationType(), tag9Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag9Map));
        Annotation tag10Annotation = new ProtobufAnnotation(10, integerEncoding);
        Map tag10Map = new HashMap<>();
        tag10Map.put(tag10Annotation.annotationType(), tag10Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag10Map));
        Annotation tag11Annotation = new ProtobufAnnotation(11, integerEncoding);
        Map tag11Map = new HashMap<>();
        tag11Map.put(tag11Annotation.annotationType(), tag11Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag11Map));
        // Unlike tags 1 to 11, tag 12 is not put into its map before the call; the annotation and
        // the map are each passed twice to AdUtils.putConfig.
        ProtobufAnnotation tag12Annotation = new ProtobufAnnotation(12, integerEncoding);
        HashMap tag12Map = new HashMap<>();
        AdUtils.putConfig(tag12Annotation, tag12Map, tag12Annotation, tag12Map);
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // Both casts are unchecked, so a value that is not a LogEventMessage, or a context that is
        // not an ObjectEncoderContext, fails with ClassCastException.
        LogEventMessage message = (LogEventMessage) obj;
        com.google.firebase.encoders.ObjectEncoderContext encoderContext = (com.google.firebase.encoders.ObjectEncoderContext) obj2;
        throw null;
    }
}
