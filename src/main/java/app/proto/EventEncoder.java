/*
 * Firebase ObjectEncoder for EventMessage values, exposed as INSTANCE. Class loading assigns
 * INSTANCE first, then builds ProtobufAnnotation tags 1 through 4, all with
 * IntegerEncoding.DEFAULT. Tags 1 to 3 each go into a one-entry map keyed by the annotation's own
 * annotationType(), and tag 4 is passed with an empty HashMap to AdUtils.putConfig.
 */
package app.proto;

import app.codec.ProtobufAnnotation;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import app.ads.AdUtils;

public final class EventEncoder implements com.google.firebase.encoders.ObjectEncoder {
    public static final EventEncoder INSTANCE;

    static {
        IntegerEncoding integerEncoding = IntegerEncoding.DEFAULT;
        INSTANCE = new EventEncoder();
        Annotation tag1Annotation = new ProtobufAnnotation(1, integerEncoding);
        Map tag1Map = new HashMap<>();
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
        ProtobufAnnotation tag4Annotation = new ProtobufAnnotation(4, integerEncoding);
        HashMap tag4Map = new HashMap<>();
        AdUtils.putConfig(tag4Annotation, tag4Map, tag4Annotation, tag4Map);
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // Both casts are unchecked, so a value that is not an EventMessage, or a context that is
        // not an ObjectEncoderContext, fails with ClassCastException.
        EventMessage message = (EventMessage) obj;
        com.google.firebase.encoders.ObjectEncoderContext encoderContext = (com.google.firebase.encoders.ObjectEncoderContext) obj2;
        throw null;
    }
}
