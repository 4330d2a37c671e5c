package app.codec;

import app.ads.AppUtils;
import app.encoding.Encoder;
import app.encoding.EncoderContext;
import java.util.HashMap;

/**
 * Singleton encoder for SessionModel, with a single field tag 1 in default mode.
 */
public final class ConfigEncoder5b implements Encoder {

    public final static ConfigEncoder5b INSTANCE;

    static {
        ProtobufMode DEFAULT = ProtobufMode.DEFAULT;
        INSTANCE = new ConfigEncoder5b();

        ProtobufAnnotation tag1 = new ProtobufAnnotation(1, DEFAULT);
        HashMap tagMap4 = new HashMap();
        AppUtils.putAnnotation(tag1, tagMap4, tag1, tagMap4);
    }

    @Override
    public final void encode(Object any, Object encoderContext) {
        // Both arguments are cast first, so wrong types throw ClassCastException.
        EncoderContext context = (EncoderContext) encoderContext;
        SessionModel data = (SessionModel) any;
        throw null;
    }
}
