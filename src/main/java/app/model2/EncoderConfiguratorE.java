/*
 * Supplies one shared ObjectEncoder for QuadFieldRecord values and, when the class loads, builds
 * protobuf field descriptors for tags 1 to 4, each with the default integer encoding.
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

public final class EncoderConfiguratorE implements ObjectEncoder {
    /**
     * Holds no state, so one instance serves all encode calls.
     */
    public static final EncoderConfiguratorE INSTANCE = new EncoderConfiguratorE();

    static {
        // Tags 1, 2 and 3 are each placed in a map keyed by their annotationType, the annotation
        // class shared by every descriptor here.
        ProtobufAnnotation protoField1 = new ProtobufAnnotation(1, IntegerEncoding.DEFAULT);
        Map<Class<? extends Annotation>, Annotation> map1 = new HashMap<>();
        map1.put(protoField1.annotationType(), protoField1);
        Collections.unmodifiableMap(new HashMap<>(map1));

        ProtobufAnnotation protoField2 = new ProtobufAnnotation(2, IntegerEncoding.DEFAULT);
        Map<Class<? extends Annotation>, Annotation> map2 = new HashMap<>();
        map2.put(protoField2.annotationType(), protoField2);
        Collections.unmodifiableMap(new HashMap<>(map2));

        ProtobufAnnotation protoField3 = new ProtobufAnnotation(3, IntegerEncoding.DEFAULT);
        Map<Class<? extends Annotation>, Annotation> map3 = new HashMap<>();
        map3.put(protoField3.annotationType(), protoField3);
        Collections.unmodifiableMap(new HashMap<>(map3));

        // Only this last descriptor, tag 4, is handed to LogUtils.registerField, passed twice
        // together with an empty map.
        ProtobufAnnotation protoField4 = new ProtobufAnnotation(4, IntegerEncoding.DEFAULT);
        HashMap<Class<? extends Annotation>, Annotation> map = new HashMap<>();
        LogUtils.registerField(protoField4, map, protoField4, map);
    }

    @Override
    public final void encode(Object value, Object context) {
        QuadFieldRecord record = (QuadFieldRecord) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        throw null;
    }
}
