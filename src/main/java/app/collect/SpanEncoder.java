package app.collect;

import app.ads.AppUtils;
import encoding.Encoder;
import encoding.EncoderContext;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class SpanEncoder implements Encoder {
    public static final SpanEncoder INSTANCE = new SpanEncoder();

    @Override
    public final void encode(Object span, Object context) {
        Span localSpan = (Span) span;
        EncoderContext encoderContext = (EncoderContext) context;
        // Always fails with a NullPointerException.
        throw null;
    }

    static {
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
}
