/*
 * Singleton ObjectEncoder for FourFieldRecord values, reached through INSTANCE. Its static
 * initializer creates ProtobufAnnotation descriptors numbered 1 to 4 with IntegerEncoding.DEFAULT
 * and passes the last one and a fresh map to AdUtils.putConfig.
 */
package app.proto;

import app.codec.ProtobufAnnotation;
import app.ads.AdUtils;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ProtoEncoderConfigB implements ObjectEncoder {
    public static final ProtoEncoderConfigB INSTANCE;

    static {
        // The same encoding value is reused for every descriptor.
        IntegerEncoding encoding = IntegerEncoding.DEFAULT;
        INSTANCE = new ProtoEncoderConfigB();
        // Field descriptors; the maps built from them are not kept.
        Annotation field1 = new ProtobufAnnotation(1, encoding);
        Map map1 = new HashMap();
        map1.put(field1.annotationType(), field1);
        Collections.unmodifiableMap(new HashMap(map1));
        Annotation field2 = new ProtobufAnnotation(2, encoding);
        Map map2 = new HashMap();
        map2.put(field2.annotationType(), field2);
        Collections.unmodifiableMap(new HashMap(map2));
        Annotation field3 = new ProtobufAnnotation(3, encoding);
        Map map3 = new HashMap();
        map3.put(field3.annotationType(), field3);
        Collections.unmodifiableMap(new HashMap(map3));
        ProtobufAnnotation lastField = new ProtobufAnnotation(4, encoding);
        HashMap lastMap = new HashMap();
        // Descriptor 4 and its map are each given twice to putConfig.
        AdUtils.putConfig(lastField, lastMap, lastField, lastMap);
    }

    @Override
    public final void encode(Object value, Object contextObject) {
        // value must be a FourFieldRecord and the context an ObjectEncoderContext, or the casts
        // throw ClassCastException.
        FourFieldRecord record = (FourFieldRecord) value;
        ObjectEncoderContext context = (ObjectEncoderContext) contextObject;
        throw null;
    }
}
