/*
 * Singleton ObjectEncoder for ThreeFieldRecord values, exposed as INSTANCE. The static initializer
 * creates ProtobufAnnotation descriptors 1 to 3 with IntegerEncoding.DEFAULT and hands the last
 * one with a fresh map to AdUtils.putConfig.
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

public final class ProtoEncoderConfigC implements ObjectEncoder {

    public static final ProtoEncoderConfigC INSTANCE;

    static {
        IntegerEncoding encoding = IntegerEncoding.DEFAULT;
        INSTANCE = new ProtoEncoderConfigC();
        // Field descriptors; the maps built from them are not kept.
        Annotation field1 = new ProtobufAnnotation(1, encoding);
        Map map1 = new HashMap();
        map1.put(field1.annotationType(), field1);
        Collections.unmodifiableMap(new HashMap(map1));
        Annotation field2 = new ProtobufAnnotation(2, encoding);
        Map map2 = new HashMap();
        map2.put(field2.annotationType(), field2);
        Collections.unmodifiableMap(new HashMap(map2));
        ProtobufAnnotation lastField = new ProtobufAnnotation(3, encoding);
        HashMap lastMap = new HashMap();
        // Descriptor 3 and its map are each passed twice to putConfig.
        AdUtils.putConfig(lastField, lastMap, lastField, lastMap);
    }

    @Override
    public final void encode(Object value, Object contextObject) {
        // value must be a ThreeFieldRecord and the context an ObjectEncoderContext; other types
        // fail these casts with ClassCastException.
        ThreeFieldRecord record = (ThreeFieldRecord) value;
        ObjectEncoderContext context = (ObjectEncoderContext) contextObject;
        throw null;
    }
}
