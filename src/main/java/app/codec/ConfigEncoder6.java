/*
 * Supplies a singleton ObjectEncoder for HolderF values. The static initializer creates
 * ProtobufAnnotation descriptors for tags 1 and 2 with IntegerEncoding.DEFAULT, and hands tag 2
 * and its map to AppUtils.putSerializerMapping.
 */
package app.codec;

import app.proto.IntegerEncoding;
import app.ads.AppUtils;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import java.util.Collections;
import java.util.HashMap;

public final class ConfigEncoder6 implements ObjectEncoder {

    public final static ConfigEncoder6 INSTANCE;

    static {
        IntegerEncoding DEFAULT = IntegerEncoding.DEFAULT;
        INSTANCE = new ConfigEncoder6();

        ProtobufAnnotation tag1 = new ProtobufAnnotation(1, DEFAULT);
        HashMap tagMap1 = new HashMap();
        tagMap1.put(tag1.annotationType(), tag1);
        Collections.unmodifiableMap(new HashMap(tagMap1));

        ProtobufAnnotation tag2 = new ProtobufAnnotation(2, DEFAULT);
        HashMap tagMap2 = new HashMap();
        AppUtils.putSerializerMapping(tag2, tagMap2, tag2, tagMap2);
    }

    @Override
    public final void encode(Object any, Object encoderContext) {
        // Both casts run first, so a value that is not a HolderF fails with ClassCastException.
        ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
        HolderF data = (HolderF) any;
        throw null;
    }
}
