/*
 * Singleton encoder for LogEvent values. Its static block builds a tag 1 protobuf annotation with
 * the default integer encoding, together with an unmodifiable copy of its one-entry map, which is
 * dropped. Tag 2 goes to LogUtils.registerField with a new empty map. encode casts both arguments
 * and then throws.
 */
package app.model2;

import app.proto.IntegerEncoding;
import app.codec.ProtobufAnnotation;
import app.ads.LogUtils;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class LogEncoder implements com.google.firebase.encoders.ObjectEncoder {
    public static final LogEncoder INSTANCE;

    // Builds the property map of each protobuf tag; the maps are not kept.
    static {
        final IntegerEncoding format = IntegerEncoding.DEFAULT;
        INSTANCE = new LogEncoder();
        final Annotation tag1 = new ProtobufAnnotation(1, format);
        final Map properties1 = new HashMap<>();
        properties1.put(tag1.annotationType(), tag1);
        Collections.unmodifiableMap(new HashMap<>(properties1));
        final ProtobufAnnotation lastTag = new ProtobufAnnotation(2, format);
        final HashMap lastProperties = new HashMap<>();
        LogUtils.registerField(lastTag, lastProperties, lastTag, lastProperties);
    }

    // Always fails after checking the argument types.
    @Override
    public final void encode(final Object value, final Object context) {
        // An argument of the wrong type fails with ClassCastException; otherwise throw null raises
        // a NullPointerException.
        final LogEvent logEvent = (LogEvent) value;
        final com.google.firebase.encoders.ObjectEncoderContext encoderContext = (com.google.firebase.encoders.ObjectEncoderContext) context;
        throw null;
    }
}
