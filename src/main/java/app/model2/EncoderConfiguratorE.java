package app.model2;

import app.ads.LogUtils;
import app.encoding.Encoder;
import app.encoding.EncoderContext;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EncoderConfiguratorE implements Encoder {
    /**
     * Built before the static block runs, because static initializers run in textual order.
     */
    public static final EncoderConfiguratorE INSTANCE = new EncoderConfiguratorE();

    static {
        // Declares tags 1 to 4 in that order, each with the default format. Only tag 4 is passed
        // to LogUtils.putAnnotation.
        ProtoField protoField1 = new ProtoField(1, ProtoFormat.DEFAULT);
        Map<Class<? extends Annotation>, Annotation> map1 = new HashMap<>();
        map1.put(protoField1.annotationType(), protoField1);
        Collections.unmodifiableMap(new HashMap<>(map1));

        ProtoField protoField2 = new ProtoField(2, ProtoFormat.DEFAULT);
        Map<Class<? extends Annotation>, Annotation> map2 = new HashMap<>();
        map2.put(protoField2.annotationType(), protoField2);
        Collections.unmodifiableMap(new HashMap<>(map2));

        ProtoField protoField3 = new ProtoField(3, ProtoFormat.DEFAULT);
        Map<Class<? extends Annotation>, Annotation> map3 = new HashMap<>();
        map3.put(protoField3.annotationType(), protoField3);
        Collections.unmodifiableMap(new HashMap<>(map3));

        ProtoField protoField4 = new ProtoField(4, ProtoFormat.DEFAULT);
        HashMap<Class<? extends Annotation>, Annotation> map = new HashMap<>();
        LogUtils.putAnnotation(protoField4, map, protoField4, map);
    }

    @Override
    public final void encode(Object value, Object context) {
        // value must be a QuadFieldRecord and context an EncoderContext. Any other type fails with
        // ClassCastException.
        QuadFieldRecord record = (QuadFieldRecord) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}
