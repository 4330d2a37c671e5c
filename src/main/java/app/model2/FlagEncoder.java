package app.model2;

import app.ads.LogUtils;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Encoder for Flag with protobuf tags 1 to 4, all in ProtoFormat.DEFAULT. INSTANCE is created
 * during class initialisation.
 */
public final class FlagEncoder implements g2.e {
    public static final FlagEncoder INSTANCE;

    // Builds the property map of each protobuf tag; the maps are not kept.
    static {
        final ProtoFormat format = ProtoFormat.DEFAULT;
        INSTANCE = new FlagEncoder();
        final Annotation tag1 = new ProtoField(1, format);
        final Map properties1 = new HashMap<>();
        properties1.put(tag1.annotationType(), tag1);
        Collections.unmodifiableMap(new HashMap<>(properties1));
        final Annotation tag2 = new ProtoField(2, format);
        final Map properties2 = new HashMap<>();
        properties2.put(tag2.annotationType(), tag2);
        Collections.unmodifiableMap(new HashMap<>(properties2));
        final Annotation tag3 = new ProtoField(3, format);
        final Map properties3 = new HashMap<>();
        properties3.put(tag3.annotationType(), tag3);
        Collections.unmodifiableMap(new HashMap<>(properties3));
        // Tag 4 goes through LogUtils.putAnnotation instead of the copy-and-wrap steps used for
        // tags 1 to 3.
        final ProtoField lastTag = new ProtoField(4, format);
        final HashMap lastProperties = new HashMap<>();
        LogUtils.putAnnotation(lastTag, lastProperties, lastTag, lastProperties);
    }

    // Always fails after checking the argument types.
    @Override
    public final void a(final Object value, final Object context) {
        // A null value passes both casts and still reaches the throw.
        final Flag flag = (Flag) value;
        final g2.f_2 encoderContext = (g2.f_2) context;
        throw null;
    }
}
