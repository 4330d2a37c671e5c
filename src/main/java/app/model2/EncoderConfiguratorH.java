/*
 * Supplies one shared ObjectEncoder for OffsetFieldRecord values and, at class load, builds
 * protobuf field descriptors for tags 3, 4 and 5, each with the default integer encoding.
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

public final class EncoderConfiguratorH implements ObjectEncoder {
    /**
     * Holds no state, so one instance can be shared by every caller.
     */
    public static final EncoderConfiguratorH INSTANCE = new EncoderConfiguratorH();

    static {
        // Numbering starts at 3 here, so protoField1 carries tag 3; tags 3 and 4 are keyed by
        // annotationType, while tag 5 goes twice to LogUtils.registerField with an empty map.
        ProtobufAnnotation protoField1 = new ProtobufAnnotation(3, IntegerEncoding.DEFAULT);
        Map<Class<? extends Annotation>, Annotation> map1 = new HashMap<>();
        map1.put(protoField1.annotationType(), protoField1);
        Collections.unmodifiableMap(new HashMap<>(map1));

        ProtobufAnnotation protoField2 = new ProtobufAnnotation(4, IntegerEncoding.DEFAULT);
        Map<Class<? extends Annotation>, Annotation> map = new HashMap<>();
        map.put(protoField2.annotationType(), protoField2);
        Collections.unmodifiableMap(new HashMap<>(map));

        ProtobufAnnotation protoField3 = new ProtobufAnnotation(5, IntegerEncoding.DEFAULT);
        HashMap<Class<? extends Annotation>, Annotation> map2 = new HashMap<>();
        LogUtils.registerField(protoField3, map2, protoField3, map2);
    }

    @Override
    public final void encode(Object value, Object context) {
        OffsetFieldRecord record = (OffsetFieldRecord) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        throw null;
    }
}
