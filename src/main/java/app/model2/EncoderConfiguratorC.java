package app.model2;

import app.ads.LogUtils;
import app.encoding.Encoder;
import app.encoding.EncoderContext;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EncoderConfiguratorC implements Encoder {
    /**
     * Built before the static block runs, because static initializers run in textual order.
     */
    public static final EncoderConfiguratorC INSTANCE = new EncoderConfiguratorC();

    static {
        // Declares tags 1 and 2 with the default format. Only tag 2 is passed to
        // LogUtils.putAnnotation.
        ProtoField protoField1 = new ProtoField(1, ProtoFormat.DEFAULT);
        Map<Class<? extends Annotation>, Annotation> map1 = new HashMap<>();
        map1.put(protoField1.annotationType(), protoField1);
        Collections.unmodifiableMap(new HashMap<>(map1));

        ProtoField protoField2 = new ProtoField(2, ProtoFormat.DEFAULT);
        HashMap<Class<? extends Annotation>, Annotation> map2 = new HashMap<>();
        LogUtils.putAnnotation(protoField2, map2, protoField2, map2);
    }

    @Override
    public final void encode(Object value, Object context) {
        // value must be a PairFieldEntry and context an EncoderContext, or the cast throws.
        PairFieldEntry record = (PairFieldEntry) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}
