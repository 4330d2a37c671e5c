/*
 * Object encoder for FeatureFlags, kept as one shared INSTANCE that EncodingConfig registers.
 * Class initialization creates it and builds field tags 1 to 3 with the default integer encoding.
 * Tags 1 and 2 each go into a map keyed by annotation type, and tag 3 with a fresh map goes to
 * AppUtils.putHandlerMapping.
 */
package app.collect;

import app.proto.IntegerEncoding;
import app.codec.ProtobufAnnotation;
import app.ads.AppUtils;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MessageEncoderT2 implements ObjectEncoder
{
    public static final MessageEncoderT2 INSTANCE;

    @Override
    public final void encode(Object o, Object o2) {
        final FeatureFlags featureFlags;
        // Casting fails with ClassCastException for any object that is not a FeatureFlags.
        featureFlags = (FeatureFlags)o;
        final ObjectEncoderContext encoderContext;
        encoderContext = (ObjectEncoderContext)o2;
        throw null;
    }

    static {
        IntegerEncoding encoding;
        encoding = IntegerEncoding.DEFAULT;
        // INSTANCE is set before any tag is built.
        INSTANCE = new MessageEncoderT2();
        final ProtobufAnnotation tag1;
        tag1 = new ProtobufAnnotation(1, encoding);
        final HashMap<Class<? extends Annotation>, Object> hashMap;
        hashMap = (HashMap<Class<? extends Annotation>, Object>)new HashMap();
        hashMap.put(tag1.annotationType(), tag1);
        // The copy into a new HashMap is what gets wrapped, so later changes to hashMap stay
        // hidden.
        Collections.unmodifiableMap((Map<?, ?>)new HashMap((Map<?, ?>)hashMap));
        final ProtobufAnnotation tag2;
        tag2 = new ProtobufAnnotation(2, encoding);
        final HashMap<Class<? extends Annotation>, Object> hashMap2;
        hashMap2 = (HashMap<Class<? extends Annotation>, Object>)new HashMap();
        hashMap2.put(tag2.annotationType(), tag2);
        Collections.unmodifiableMap((Map<?, ?>)new HashMap((Map<?, ?>)hashMap2));
        ProtobufAnnotation tag3 = new ProtobufAnnotation(3, encoding);
        HashMap<Class<? extends Annotation>, Object> hashMap4;
        hashMap4 = (HashMap<Class<? extends Annotation>, Object>)new HashMap();
        // Tag 3 goes with its empty map to AppUtils.putHandlerMapping, passing each argument
        // twice.
        AppUtils.putHandlerMapping(tag3, hashMap4, tag3, hashMap4);
    }
}
