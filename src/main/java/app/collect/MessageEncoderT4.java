/*
 * Object encoder for DetectionSummary, kept as one shared INSTANCE that EncodingConfig registers.
 * Class initialization creates that instance and builds field tags numbered 1 to 4, each a
 * ProtobufAnnotation with the default integer encoding. Tags 1 to 3 each go into a single-entry
 * map keyed by annotation type and are then copied and wrapped unmodifiable. Tag 4 and a fresh map
 * go to AppUtils.putHandlerMapping.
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

public final class MessageEncoderT4 implements ObjectEncoder
{
    /**
     * The single shared encoder; EncodingConfig.configure pairs it with DetectionSummary.
     */
    public static final MessageEncoderT4 INSTANCE;

    @Override
    public final void encode(Object o, Object o2) {
        final DetectionSummary detectionSummary;
        // Casting fails with ClassCastException for any object that is not a DetectionSummary.
        detectionSummary = (DetectionSummary)o;
        final ObjectEncoderContext encoderContext;
        encoderContext = (ObjectEncoderContext)o2;
        throw null;
    }

    static {
        IntegerEncoding encoding;
        encoding = IntegerEncoding.DEFAULT;
        // INSTANCE is assigned first, so it is already set while the tags are built.
        INSTANCE = new MessageEncoderT4();
        final ProtobufAnnotation tag1;
        tag1 = new ProtobufAnnotation(1, encoding);
        final HashMap<Class<? extends Annotation>, Object> hashMap;
        hashMap = (HashMap<Class<? extends Annotation>, Object>)new HashMap();
        hashMap.put(tag1.annotationType(), tag1);
        // Copying before wrapping keeps later changes to hashMap out of the unmodifiable view.
        Collections.unmodifiableMap((Map<?, ?>)new HashMap((Map<?, ?>)hashMap));
        final ProtobufAnnotation tag2;
        tag2 = new ProtobufAnnotation(2, encoding);
        final HashMap<Class<? extends Annotation>, Object> hashMap2;
        hashMap2 = (HashMap<Class<? extends Annotation>, Object>)new HashMap();
        hashMap2.put(tag2.annotationType(), tag2);
        Collections.unmodifiableMap((Map<?, ?>)new HashMap((Map<?, ?>)hashMap2));
        final ProtobufAnnotation tag3;
        tag3 = new ProtobufAnnotation(3, encoding);
        final HashMap<Class<? extends Annotation>, Object> hashMap4;
        hashMap4 = (HashMap<Class<? extends Annotation>, Object>)new HashMap();
        hashMap4.put(tag3.annotationType(), tag3);
        Collections.unmodifiableMap((Map<?, ?>)new HashMap((Map<?, ?>)hashMap4));
        ProtobufAnnotation tag4 = new ProtobufAnnotation(4, encoding);
        HashMap<Class<? extends Annotation>, Object> hashMap5;
        hashMap5 = (HashMap<Class<? extends Annotation>, Object>)new HashMap();
        // Tag 4 goes with its empty map to AppUtils.putHandlerMapping, passing each argument
        // twice.
        AppUtils.putHandlerMapping(tag4, hashMap5, tag4, hashMap5);
    }
}
