/*
 * Firebase ObjectEncoder for Log values, used through the single INSTANCE. The static block
 * creates Protobuf tag annotations 1 to 8, all with the default integer encoding. Each annotation
 * goes into its own property map, keyed by the annotation's type, and is then copied into a
 * read-only map. Tag 9 is registered with an empty property map through
 * AppUtils.putSerializerMapping. encode casts the value to Log and the context to
 * ObjectEncoderContext, then throws.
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

public final class LogEncoder implements ObjectEncoder {
    public static final LogEncoder INSTANCE = new LogEncoder();

    static {
        // One encoding kind is shared by all nine tags built in this block.
        IntegerEncoding kind = IntegerEncoding.DEFAULT;
        // Property maps of the encoded fields, one per tag.
        Annotation tag1 = new ProtobufAnnotation(1, kind);
        Map properties1 = new HashMap<>();
        // The key is the annotation's type, so each of these maps holds exactly one entry.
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
        Annotation tag5 = new ProtobufAnnotation(5, kind);
        Map properties5 = new HashMap<>();
        properties5.put(tag5.annotationType(), tag5);
        Collections.unmodifiableMap(new HashMap<>(properties5));
        Annotation tag6 = new ProtobufAnnotation(6, kind);
        Map properties6 = new HashMap<>();
        properties6.put(tag6.annotationType(), tag6);
        Collections.unmodifiableMap(new HashMap<>(properties6));
        Annotation tag7 = new ProtobufAnnotation(7, kind);
        Map properties7 = new HashMap<>();
        properties7.put(tag7.annotationType(), tag7);
        Collections.unmodifiableMap(new HashMap<>(properties7));
        Annotation tag8 = new ProtobufAnnotation(8, kind);
        Map properties8 = new HashMap<>();
        properties8.put(tag8.annotationType(), tag8);
        Collections.unmodifiableMap(new HashMap<>(properties8));
        // Tag 9 is the only tag handed to AppUtils; tags 1 to 8 get only property maps.
        ProtobufAnnotation lastTag = new ProtobufAnnotation(9, kind);
        HashMap lastProperties = new HashMap<>();
        // The same tag and map fill both argument pairs of this call.
        AppUtils.putSerializerMapping(lastTag, lastProperties, lastTag, lastProperties);
    }

    @Override
    public final void encode(Object obj, Object context) {
        // The casts run before the throw, so an argument of another type fails with
        // ClassCastException instead.
        Log log = (Log) obj;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        // Always fails with a NullPointerException.
        throw null;
    }
}
