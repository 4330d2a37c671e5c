/*
 * Supplies one shared ObjectEncoder for PairFieldEntry values and, when the class loads, builds
 * protobuf descriptors for tags 1 and 2 using the default integer encoding.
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

public final class EncoderConfiguratorC implements ObjectEncoder {
    /**
     * Stateless, so this single instance is reused by every caller.
     */
    public static final EncoderConfiguratorC INSTANCE = new EncoderConfiguratorC();

    static {
        // Only the tag-2 descriptor reaches LogUtils.registerField, passed twice alongside an
        // empty map; tag 1 is keyed by its annotationType.
        ProtobufAnnotation protoField1 = new ProtobufAnnotation(1, IntegerEncoding.DEFAULT);
        Map<Class<? extends Annotation>, Annotation> map1 = new HashMap<>();
        map1.put(protoField1.annotationType(), protoField1);
        Collections.unmodifiableMap(new HashMap<>(map1));

        ProtobufAnnotation protoField2 = new ProtobufAnnotation(2, IntegerEncoding.DEFAULT);
        HashMap<Class<? extends Annotation>, Annotation> map2 = new HashMap<>();
        LogUtils.registerField(protoField2, map2, protoField2, map2);
    }

    @Override
    public final void encode(Object value, Object context) {
        PairFieldEntry record = (PairFieldEntry) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        throw null;
    }
}
