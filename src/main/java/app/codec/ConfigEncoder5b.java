/*
 * Supplies a singleton ObjectEncoder for SessionModel values, whose static initializer creates one
 * ProtobufAnnotation descriptor for tag 1 with IntegerEncoding.DEFAULT.
 */
package app.codec;

import app.proto.IntegerEncoding;
import app.ads.AppUtils;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import java.util.HashMap;

public final class ConfigEncoder5b implements ObjectEncoder {

    public final static ConfigEncoder5b INSTANCE;

    static {
        IntegerEncoding DEFAULT = IntegerEncoding.DEFAULT;
        INSTANCE = new ConfigEncoder5b();

        ProtobufAnnotation tag1 = new ProtobufAnnotation(1, DEFAULT);
        HashMap tagMap4 = new HashMap();
        AppUtils.putSerializerMapping(tag1, tagMap4, tag1, tagMap4);
    }

    @Override
    public final void encode(Object any, Object encoderContext) {
        // Both casts run first, so a value of another type fails with ClassCastException.
        ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
        SessionModel data = (SessionModel) any;
        throw null;
    }
}
