/*
 * Supplies a singleton ObjectEncoder for ConfigRecord5 values, whose static initializer creates
 * one ProtobufAnnotation descriptor for tag 1 with IntegerEncoding.DEFAULT.
 */
package app.codec;

import app.proto.IntegerEncoding;
import app.ads.AppUtils;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import java.util.HashMap;

public final class ConfigEncoder5 implements ObjectEncoder {

    public final static ConfigEncoder5 INSTANCE;

    static {
        IntegerEncoding DEFAULT = IntegerEncoding.DEFAULT;
        INSTANCE = new ConfigEncoder5();

        ProtobufAnnotation tag1 = new ProtobufAnnotation(1, DEFAULT);
        HashMap tagMap8 = new HashMap();
        AppUtils.putSerializerMapping(tag1, tagMap8, tag1, tagMap8);
    }

    @Override
    public final void encode(Object any, Object encoderContext) {
        // Both casts run first, so a value of another type fails with ClassCastException.
        ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
        ConfigRecord5 data = (ConfigRecord5) any;
        throw null;
    }
}
