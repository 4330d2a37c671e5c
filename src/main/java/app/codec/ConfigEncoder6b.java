package app.codec;

import app.ads.AppUtils;
import app.encoding.Encoder;
import app.encoding.EncoderContext;
import java.util.Collections;
import java.util.HashMap;

/**
 * Singleton encoder for ConfigRecord6b, with field tags 1 and 2 in default mode.
 */
public final class ConfigEncoder6b implements Encoder {

    public final static ConfigEncoder6b INSTANCE;

    static {
        ProtobufMode DEFAULT = ProtobufMode.DEFAULT;
        INSTANCE = new ConfigEncoder6b();

        ProtobufAnnotation tag1 = new ProtobufAnnotation(1, DEFAULT);
        HashMap tagMap1 = new HashMap();
        tagMap1.put(tag1.annotationType(), tag1);
        Collections.unmodifiableMap(new HashMap(tagMap1));

        ProtobufAnnotation tag2 = new ProtobufAnnotation(2, DEFAULT);
        HashMap tagMap2 = new HashMap();
        // Tag 2 goes through AppUtils.putAnnotation instead of a direct put.
        AppUtils.putAnnotation(tag2, tagMap2, tag2, tagMap2);
    }

    @Override
    public final void encode(Object any, Object encoderContext) {
        // Both arguments are cast first, so wrong types throw ClassCastException.
        EncoderContext context = (EncoderContext) encoderContext;
        ConfigRecord6b data = (ConfigRecord6b) any;
        throw null;
    }
}
