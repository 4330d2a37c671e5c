package app.codec;

import app.ads.AppUtils;
import app.encoding.Encoder;
import app.encoding.EncoderContext;
import java.util.HashMap;

/**
 * Singleton encoder for ConfigRecord5, with a single field tag 1 in default mode.
 */
public final class ConfigEncoder5 implements Encoder {

    public final static ConfigEncoder5 INSTANCE;

    static {
        ProtobufMode DEFAULT = ProtobufMode.DEFAULT;
        INSTANCE = new ConfigEncoder5();

        ProtobufAnnotation tag1 = new ProtobufAnnotation(1, DEFAULT);
        HashMap tagMap8 = new HashMap();
        AppUtils.putAnnotation(tag1, tagMap8, tag1, tagMap8);
    }

    @Override
    public final void encode(Object any, Object encoderContext) {
        // Both arguments are cast first, so wrong types throw ClassCastException.
        EncoderContext context = (EncoderContext) encoderContext;
        ConfigRecord5 data = (ConfigRecord5) any;
        throw null;
    }
}
