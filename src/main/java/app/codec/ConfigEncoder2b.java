/*
 * Supplies a singleton ObjectEncoder for EqualityStub2 values. The static initializer creates
 * ProtobufAnnotation descriptors for field tags 1 to 5, all with IntegerEncoding.DEFAULT, and keys
 * each in its own map by its annotation type. Tag 5 and its map go to
 * AppUtils.putSerializerMapping.
 */
package app.codec;

import app.proto.IntegerEncoding;
import app.ads.AppUtils;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import java.util.Collections;
import java.util.HashMap;

public final class ConfigEncoder2b implements ObjectEncoder {

    public final static ConfigEncoder2b INSTANCE;

    static {
        IntegerEncoding DEFAULT = IntegerEncoding.DEFAULT;
        INSTANCE = new ConfigEncoder2b();

        // Each descriptor pairs a field tag number with an integer encoding, and the map key is
        // that descriptor's annotationType().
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
        tagMap3.put(tag3.annotationType(), tag3);
        Collections.unmodifiableMap(new HashMap(tagMap3));

        ProtobufAnnotation tag4 = new ProtobufAnnotation(4, DEFAULT);
        HashMap tagMap4 = new HashMap();
        tagMap4.put(tag4.annotationType(), tag4);
        Collections.unmodifiableMap(new HashMap(tagMap4));

        ProtobufAnnotation tag5 = new ProtobufAnnotation(5, DEFAULT);
        HashMap tagMap5 = new HashMap();
        AppUtils.putSerializerMapping(tag5, tagMap5, tag5, tagMap5);
    }

    @Override
    public final void encode(Object any, Object encoderContext) {
        // Both casts run first, so a value that is not an EqualityStub2, or a context that is not
        // an ObjectEncoderContext, fails with ClassCastException.
        ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
        EqualityStub2 data = (EqualityStub2) any;
        throw null;
    }
}
