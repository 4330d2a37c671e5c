package app.collect;

import app.ads.AppUtils;
import encoding.Encoder;
import encoding.EncoderContext;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Encoder for Config values, with one shared INSTANCE.
 */
public final class ConfigEncoder implements Encoder {
    public static final ConfigEncoder INSTANCE = new ConfigEncoder();

    static {
        // Field tags run from 1 to 3, all with Kind.DEFAULT; the last tag goes through
        // AppUtils.putAnnotation.
        Kind kind = Kind.DEFAULT;
        // Property maps of the encoded fields, one per tag.
        Annotation tag1 = new ProtoField(1, kind);
        Map properties1 = new HashMap<>();
        properties1.put(tag1.annotationType(), tag1);
        Collections.unmodifiableMap(new HashMap<>(properties1));
        Annotation tag2 = new ProtoField(2, kind);
        Map properties2 = new HashMap<>();
        properties2.put(tag2.annotationType(), tag2);
        Collections.unmodifiableMap(new HashMap<>(properties2));
        ProtoField lastTag = new ProtoField(3, kind);
        HashMap lastProperties = new HashMap<>();
        AppUtils.putAnnotation(lastTag, lastProperties, lastTag, lastProperties);
    }

    @Override
    public final void encode(Object value, Object context) {
        // The casts run first, so a value of another type fails with ClassCastException instead.
        Config config = (Config) value;
        EncoderContext encoderContext = (EncoderContext) context;
        // Always fails with a NullPointerException.
        throw null;
    }
}
