/*
 * Object encoder for InputFrame, kept as one shared INSTANCE that EncodingConfig registers. Class
 * initialization creates it, puts field tag 1 with the default integer encoding into a map keyed
 * by annotation type, and passes tag 2 with a fresh map to AppUtils.putHandlerMapping.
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

public final class MessageEncoderT5 implements ObjectEncoder
{
    public static final MessageEncoderT5 INSTANCE;

    @Override
    public final void encode(Object o, Object o2) {
        final InputFrame inputFrame;
        // Casting fails with ClassCastException for any object that is not an InputFrame.
        inputFrame = (InputFrame)o;
        final ObjectEncoderContext encoderContext;
        encoderContext = (ObjectEncoderContext)o2;
        throw null;
    }

    static {
        IntegerEncoding encoding;
        encoding = IntegerEncoding.DEFAULT;
        INSTANCE = new MessageEncoderT5();
        final ProtobufAnnotation tag1;
        tag1 = new ProtobufAnnotation(1, encoding);
        final HashMap<Class<? extends Annotation>, Object> hashMap;
        hashMap = (HashMap<Class<? extends Annotation>, Object>)new HashMap();
        hashMap.put(tag1.annotationType(), tag1);
        // The copy into a new HashMap is what Collections.unmodifiableMap wraps, so later changes
        // to hashMap do not show through.
        Collections.unmodifiableMap((Map<?, ?>)new HashMap((Map<?, ?>)hashMap));
        ProtobufAnnotation tag2 = new ProtobufAnnotation(2, encoding);
        HashMap<Class<? extends Annotation>, Object> hashMap2;
        hashMap2 = (HashMap<Class<? extends Annotation>, Object>)new HashMap();
        // Tag 2 goes with its empty map to AppUtils.putHandlerMapping, passing each argument
        // twice.
        AppUtils.putHandlerMapping(tag2, hashMap2, tag2, hashMap2);
    }
}
