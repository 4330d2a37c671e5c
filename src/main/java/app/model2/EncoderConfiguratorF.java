package app.model2;

import app.ads.LogUtils;
import app.encoding.Encoder;
import app.encoding.EncoderContext;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EncoderConfiguratorF implements Encoder {
    /**
     * Built before the static block runs, because static initializers run in textual order.
     */
    public static final EncoderConfiguratorF INSTANCE = new EncoderConfiguratorF();

    static {
        // Declares tags 1 and 2 with the default format. Only tag 2 is passed to
        // LogUtils.putAnnotation.
        ProtoField protoField = new ProtoField(1, ProtoFormat.DEFAULT);
        Map<Class<? extends Annotation>, Annotation> map2 = new HashMap<>();
        map2.put(protoField.annotationType(), protoField);
        Collections.unmodifiableMap(new HashMap<>(map2));

        ProtoField protoField1 = new ProtoField(2, ProtoFormat.DEFAULT);
        HashMap<Class<? extends Annotation>, Annotation> map3 = new HashMap<>();
        LogUtils.putAnnotation(protoField1, map3, protoField1, map3);
    }

    @Override
    public final void encode(Object value, Object context) {
        // value must be a PairFieldItem and context an EncoderContext, or the cast throws.
        PairFieldItem record = (PairFieldItem) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}
