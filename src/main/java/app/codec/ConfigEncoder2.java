/*
 * Supplies a singleton ObjectEncoder for ConfigRecord2 values. The static initializer creates
 * ProtobufAnnotation descriptors for field tags 1 to 3, all with IntegerEncoding.DEFAULT, and keys
 * each one in its own map by its annotation type. The last tag and its map go to
 * AppUtils.putSerializerMapping.
 */
package app.codec;

import app.proto.IntegerEncoding;
import app.ads.AppUtils;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import java.util.Collections;
import java.util.HashMap;

public final class ConfigEncoder2 implements ObjectEncoder {

    public final static ConfigEncoder2 INSTANCE;

    static {
        IntegerEncoding DEFAULT = IntegerEncoding.DEFAULT;
        INSTANCE = new ConfigEncoder2();
        ProtobufAnnotation tag1 = new ProtobufAnnotation(1, DEFAULT);
        HashMap tagMap1 = new HashMap();
        tagMap1.put(tag1.annotationType(), tag1);
        Collections.unmodifiableMap(new HashMap(tagMap1));

        ProtobufAnnotation tag2 = new ProtobufAnnotation(2, DEFAULT);
        HashMap tagMap2 = new HashMap();
        tagMap2.put(tag2.annotationType(), tag2);
        Collections.unmodifiableMap(new HashMap(tagMap2));

        ProtobufAnnotation tag3 = new ProtobufAnnotation(3, DEFAULT);
        HashMap tagMap3 = new HashMap();
        AppUtils.putSerializerMapping(tag3, tagMap3, tag3, tagMap3);
    }

    @Override
    public final void encode(Object any, Object encoderContext) {
        // Both casts run first, so a value that is not a ConfigRecord2, or a context that is not
        // an ObjectEncoderContext, fails with ClassCastException.
        ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
        ConfigRecord2 data = (ConfigRecord2) any;
        throw null;
    }
}
