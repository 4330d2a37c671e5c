/*
 * Firebase ObjectEncoder for Event values, used through the single INSTANCE. The static block
 * creates Protobuf tag annotations 1 to 4, all with the default integer encoding, each in its own
 * property map. It registers tag 5 with an empty property map through
 * AppUtils.putSerializerMapping. encode casts its two arguments and then throws.
 */
package app.collect;

import app.proto.IntegerEncoding;
import app.codec.ProtobufAnnotation;
import app.ads.AppUtils;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EventEncoder implements ObjectEncoder {
    public static final EventEncoder INSTANCE = new EventEncoder();

    @Override
    public final void encode(Object value, Object context) {
        Event event = (Event) value;
        // The casts run before the throw, so a wrong value or context type fails with
        // ClassCastException instead.
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        // Always fails with a NullPointerException.
        throw null;
    }

    static {
        // Every tag built in this block shares this one encoding kind.
        IntegerEncoding kind = IntegerEncoding.DEFAULT;
        // Property maps of the encoded fields, one per tag.
        Annotation tag1 = new ProtobufAnnotation(1, kind);
        Map properties1 = new HashMap<>();
        // The map is keyed by the annotation's type, so each map holds a single entry.
        properties1.put(tag1.annotationType(), tag1);
        Collections.unmodifiableMap(new HashMap<>(properties1));
        Annotation tag2 = new ProtobufAnnotation(2, kind);
        Map properties2 = new HashMap<>();
        properties2.put(tag2.annotationType(), tag2);
        Collections.unmodifiableMap(new HashMap<>(properties2));
        Annotation tag3 = new ProtobufAnnotation(3, kind);
        Map properties3 = new HashMap<>();
        properties3.put(tag3.annotationType(), tag3);
        Collections.unmodifiableMap(new HashMap<>(properties3));
        Annotation tag4 = new ProtobufAnnotation(4, kind);
        Map properties4 = new HashMap<>();
        properties4.put(tag4.annotationType(), tag4);
        Collections.unmodifiableMap(new HashMap<>(properties4));
        // Tag 5 is the only tag handed to AppUtils; tags 1 to 4 get only property maps.
        ProtobufAnnotation lastTag = new ProtobufAnnotation(5, kind);
        HashMap lastProperties = new HashMap<>();
        // The same tag and map fill both argument pairs of this call.
        AppUtils.putSerializerMapping(lastTag, lastProperties, lastTag, lastProperties);
    }
}
