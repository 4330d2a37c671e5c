package app.collect;

import app.ads.AppUtils;
import app.encoders.Encoder;
import app.encoders.EncoderContext;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Encoder registered for PlatformInfo. It has two field tags, 1 and 2, both using
 * NumberEncoding.DEFAULT.
 */
public final class MessageEncoder4 implements Encoder
{
    public static final MessageEncoder4 INSTANCE;

    /**
     * The casts come first, so a wrong argument type throws ClassCastException.
     */
    @Override
    public final void encode(Object o, Object o2) {
        final PlatformInfo platformInfo;
        platformInfo = (PlatformInfo)o;
        final EncoderContext encoderContext;
        encoderContext = (EncoderContext)o2;
        throw null;
    }

    static {
        NumberEncoding encoding;
        encoding = NumberEncoding.DEFAULT;
        INSTANCE = new MessageEncoder4();
        final FieldTag tag1;
        tag1 = new FieldTag(1, encoding);
        final HashMap<Class<? extends Annotation>, Object> hashMap;
        hashMap = (HashMap<Class<? extends Annotation>, Object>)new HashMap();
        hashMap.put(tag1.annotationType(), tag1);
        Collections.unmodifiableMap((Map<?, ?>)new HashMap((Map<?, ?>)hashMap));
        // Tag 2, the last one, goes to AppUtils.putHandlerMapping.
        FieldTag tag2 = new FieldTag(2, encoding);
        HashMap<Class<? extends Annotation>, Object> hashMap2;
        hashMap2 = (HashMap<Class<? extends Annotation>, Object>)new HashMap();
        AppUtils.putHandlerMapping(tag2, hashMap2, tag2, hashMap2);
    }
}
