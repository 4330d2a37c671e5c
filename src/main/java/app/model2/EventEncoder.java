/*
 * Singleton encoder for Event values. Its static block creates protobuf annotations for tags 1 to
 * 8, all with the default integer encoding. Tags 1 to 7 each go into a one-entry map keyed by
 * annotation type. Each map's unmodifiable copy is made and not stored, so these steps leave no
 * state behind. Tag 8 is handed to LogUtils.registerField with a fresh empty map. encode casts its
 * arguments and then throws.
 */
package app.model2;

import app.proto.IntegerEncoding;
import app.codec.ProtobufAnnotation;
import app.ads.LogUtils;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EventEncoder implements com.google.firebase.encoders.ObjectEncoder {
    public static final EventEncoder INSTANCE;

    // Builds the property map of each protobuf tag; the maps are not kept.
    static {
        final IntegerEncoding format = IntegerEncoding.DEFAULT;
        // INSTANCE is assigned once, during class initialisation, and none of the steps below
        // touch it.
        INSTANCE = new EventEncoder();
        final Annotation tag1 = new ProtobufAnnotation(1, format);
        final Map properties1 = new HashMap<>();
        // annotationType() supplies the key, so each of these maps holds exactly one entry.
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
        final Annotation tag4 = new ProtobufAnnotation(4, format);
        final Map properties4 = new HashMap<>();
        properties4.put(tag4.annotationType(), tag4);
        Collections.unmodifiableMap(new HashMap<>(properties4));
        final Annotation tag5 = new ProtobufAnnotation(5, format);
        final Map properties5 = new HashMap<>();
        properties5.put(tag5.annotationType(), tag5);
        Collections.unmodifiableMap(new HashMap<>(properties5));
        final Annotation tag6 = new ProtobufAnnotation(6, format);
        final Map properties6 = new HashMap<>();
        properties6.put(tag6.annotationType(), tag6);
        Collections.unmodifiableMap(new HashMap<>(properties6));
        final Annotation tag7 = new ProtobufAnnotation(7, format);
        final Map properties7 = new HashMap<>();
        properties7.put(tag7.annotationType(), tag7);
        Collections.unmodifiableMap(new HashMap<>(properties7));
        final ProtobufAnnotation lastTag = new ProtobufAnnotation(8, format);
        final HashMap lastProperties = new HashMap<>();
        // The tag 8 annotation and its empty map are passed twice, filling both pairs of arguments
        // the helper takes.
        LogUtils.registerField(lastTag, lastProperties, lastTag, lastProperties);
    }

    // Always fails after checking the argument types.
    @Override
    public final void encode(final Object value, final Object context) {
        // A value or context of the wrong type fails with ClassCastException; otherwise throw null
        // raises a NullPointerException.
        final Event event = (Event) value;
        final com.google.firebase.encoders.ObjectEncoderContext encoderContext = (com.google.firebase.encoders.ObjectEncoderContext) context;
        throw null;
    }
}
