/*
 * Supplies one shared ObjectEncoder for PairFieldRecord values and, at class load, builds protobuf
 * field descriptors for tags 1 and 2 with the default integer encoding.
 */
package app.model2;

import app.proto.IntegerEncoding;
import app.codec.ProtobufAnnotation;
import app.ads.LogUtils;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EncoderConfiguratorB implements ObjectEncoder {
    /**
     * Holds no state, so a single instance is enough for all callers.
     */
    public static final EncoderConfiguratorB INSTANCE = new EncoderConfiguratorB();

    static {
        // The tag-1 descriptor is keyed by its annotationType; the tag-2 descriptor is passed
        // twice to LogUtils.registerField with an empty map.
        ProtobufAnnotation protoField1 = new ProtobufAnnotation(1, IntegerEncoding.DEFAULT);
        Map<Class<? extends Annotation>, Annotation> map1 = new HashMap<>();
        map1.put(protoField1.annotationType(), protoField1);
        Collections.unmodifiableMap(new HashMap<>(map1));

        ProtobufAnnotation protoField = new ProtobufAnnotation(2, IntegerEncoding.DEFAULT);
        HashMap<Class<? extends Annotation>, Annotation> map = new HashMap<>();
        LogUtils.registerField(protoField, map, protoField, map);
    }

    @Override
    public final void encode(Object value, Object context) {
        PairFieldRecord record = (PairFieldRecord) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        throw null;
    }
}
