package app.model2;

import app.ads.LogUtils;
import app.encoding.Encoder;
import app.encoding.EncoderContext;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EncoderConfiguratorH implements Encoder {
    /**
     * Built before the static block runs, because static initializers run in textual order.
     */
    public static final EncoderConfiguratorH INSTANCE = new EncoderConfiguratorH();

    static {
        // Tags start at 3, not 1. This declares tags 3, 4 and 5, and only tag 5 is passed to
        // LogUtils.putAnnotation.
        ProtoField protoField1 = new ProtoField(3, ProtoFormat.DEFAULT);
        Map<Class<? extends Annotation>, Annotation> map1 = new HashMap<>();
        map1.put(protoField1.annotationType(), protoField1);
        Collections.unmodifiableMap(new HashMap<>(map1));

        ProtoField protoField2 = new ProtoField(4, ProtoFormat.DEFAULT);
        Map<Class<? extends Annotation>, Annotation> map = new HashMap<>();
        map.put(protoField2.annotationType(), protoField2);
        Collections.unmodifiableMap(new HashMap<>(map));

        ProtoField protoField3 = new ProtoField(5, ProtoFormat.DEFAULT);
        HashMap<Class<? extends Annotation>, Annotation> map2 = new HashMap<>();
        LogUtils.putAnnotation(protoField3, map2, protoField3, map2);
    }

    @Override
    public final void encode(Object value, Object context) {
        // value must be an OffsetFieldRecord and context an EncoderContext, or the cast throws.
        OffsetFieldRecord record = (OffsetFieldRecord) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}
