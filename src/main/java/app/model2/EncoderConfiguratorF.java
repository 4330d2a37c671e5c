/*
 * Supplies one shared ObjectEncoder for PairFieldItem values and, at class load, builds protobuf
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

public final class EncoderConfiguratorF implements ObjectEncoder {
    /**
     * Stateless, so one shared instance is enough.
     */
    public static final EncoderConfiguratorF INSTANCE = new EncoderConfiguratorF();

    static {
        // protoField holds tag 1 and protoField1 holds tag 2; only the tag-2 descriptor goes to
        // LogUtils.registerField, twice, with an empty map.
        ProtobufAnnotation protoField = new ProtobufAnnotation(1, IntegerEncoding.DEFAULT);
        Map<Class<? extends Annotation>, Annotation> map2 = new HashMap<>();
        map2.put(protoField.annotationType(), protoField);
        Collections.unmodifiableMap(new HashMap<>(map2));

        ProtobufAnnotation protoField1 = new ProtobufAnnotation(2, IntegerEncoding.DEFAULT);
        HashMap<Class<? extends Annotation>, Annotation> map3 = new HashMap<>();
        LogUtils.registerField(protoField1, map3, protoField1, map3);
    }

    @Override
    public final void encode(Object value, Object context) {
        PairFieldItem record = (PairFieldItem) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        throw null;
    }
}
