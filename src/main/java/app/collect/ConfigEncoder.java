/*
 * Firebase ObjectEncoder for Config values, used through the single INSTANCE. Its static block
 * builds Protobuf tag annotations 1 and 2 with the default integer encoding, each in its own
 * property map. It then registers tag 3 with an empty property map through
 * AppUtils.putSerializerMapping.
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

public final class ConfigEncoder implements ObjectEncoder {
    public static final ConfigEncoder INSTANCE = new ConfigEncoder();

    static {
        IntegerEncoding kind = IntegerEncoding.DEFAULT;
        // Property maps of the encoded fields, one per tag.
        Annotation tag1 = new ProtobufAnnotation(1, kind);
        Map properties1 = new HashMap<>();
        // The map is keyed by the annotation's type, so it holds a single entry.
        properties1.put(tag1.annotationType(), tag1);
        Collections.unmodifiableMap(new HashMap<>(properties1));
        Annotation tag2 = new ProtobufAnnotation(2, kind);
        Map properties2 = new HashMap<>();
        properties2.put(tag2.annotationType(), tag2);
        Collections.unmodifiableMap(new HashMap<>(properties2));
        ProtobufAnnotation lastTag = new ProtobufAnnotation(3, kind);
        HashMap lastProperties = new HashMap<>();
        // The same tag and map fill both argument pairs of this call.
        AppUtils.putSerializerMapping(lastTag, lastProperties, lastTag, lastProperties);
    }

    @Override
    public final void encode(Object value, Object context) {
        // Both casts run before the throw, so a value that is not a Config, or a context that is
        // not an ObjectEncoderContext, fails with ClassCastException instead.
        Config config = (Config) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        // Always fails with a NullPointerException.
        throw null;
    }
}
