package app.model2;

import app.ads.LogUtils;
import app.encoding.Encoder;
import app.encoding.EncoderContext;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EncoderConfiguratorB implements Encoder {
    /**
     * Built before the static block runs, because static initializers run in textual order.
     */
    public static final EncoderConfiguratorB INSTANCE = new EncoderConfiguratorB();

    static {
        // Declares tags 1 and 2 with the default format. Only tag 2 is passed to
        // LogUtils.putAnnotation.
        ProtoField protoField1 = new ProtoField(1, ProtoFormat.DEFAULT);
        Map<Class<? extends Annotation>, Annotation> map1 = new HashMap<>();
        map1.put(protoField1.annotationType(), protoField1);
        Collections.unmodifiableMap(new HashMap<>(map1));

        ProtoField protoField = new ProtoField(2, ProtoFormat.DEFAULT);
        HashMap<Class<? extends Annotation>, Annotation> map = new HashMap<>();
        LogUtils.putAnnotation(protoField, map, protoField, map);
    }

    @Override
    public final void encode(Object value, Object context) {
        // value must be a PairFieldRecord and context an EncoderContext, or the cast throws.
        PairFieldRecord record = (PairFieldRecord) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}
