/*
 * Singleton encoder for Flag values. Its static block creates protobuf annotations for tags 1 to 4
 * with the default integer encoding. Tags 1 to 3 each get a one-entry map whose unmodifiable copy
 * is built and dropped. Tag 4 goes to LogUtils.registerField with a new empty map. encode casts
 * both arguments and then throws.
 */
package app.model2;

import app.proto.IntegerEncoding;
import app.codec.ProtobufAnnotation;
import app.ads.LogUtils;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FlagEncoder implements com.google.firebase.encoders.ObjectEncoder {
    public static final FlagEncoder INSTANCE;

    // Builds the property map of each protobuf tag; the maps are not kept.
    static {
        final IntegerEncoding format = IntegerEncoding.DEFAULT;
        INSTANCE = new FlagEncoder();
        final Annotation tag1 = new ProtobufAnnotation(1, format);
        final Map properties1 = new HashMap<>();
        properties1.put(tag1.annotationType(), tag1);
        Collections.unmodifiableMap(new HashMap<>(properties1));
        final Annotation tag2 = new ProtobufAnnotation(2, format);
        final Map properties2 = new HashMap<>();
        properties2.put(tag2.annotationType(), tag2);
        Collections.unmodifiableMap(new HashMap<>(properties2));
        final Annotation tag3 = new ProtobufAnnotation(3, format);
        final Map properties3 = new HashMap<>();
        properties3.put(tag3.annotationType(), tag3);
        Collections.unmodifiableMap(new HashMap<>(properties3));
        final ProtobufAnnotation lastTag = new ProtobufAnnotation(4, format);
        final HashMap lastProperties = new HashMap<>();
        // The tag 4 annotation and its map fill both pairs of arguments the helper takes.
        LogUtils.registerField(lastTag, lastProperties, lastTag, lastProperties);
    }

    // Always fails after checking the argument types.
    @Override
    public final void encode(final Object value, final Object context) {
        // An argument of the wrong type fails with ClassCastException; matching ones reach throw
        // null, which raises a NullPointerException.
        final Flag flag = (Flag) value;
        final com.google.firebase.encoders.ObjectEncoderContext encoderContext = (com.google.firebase.encoders.ObjectEncoderContext) context;
        throw null;
    }
}
