/*
 * Object encoder for ErrorDetails, kept as one shared INSTANCE that EncodingConfig registers.
 * Class initialization creates that instance and then builds field tags numbered 1 to 8 in order,
 * each a ProtobufAnnotation with the default integer encoding. Each of tags 1 to 7 goes into its
 * own single-entry map keyed by its annotation type, and that map is copied and wrapped
 * unmodifiable. Tag 8 and a fresh map go to AppUtils.putHandlerMapping.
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

public final class MessageEncoder5 implements ObjectEncoder
{
    /**
     * The single shared encoder; EncodingConfig.configure pairs it with ErrorDetails.
     */
    public static final MessageEncoder5 INSTANCE;

    @Override
    public final void encode(Object o, Object o2) {
        final ErrorDetails errorDetails;
        // Casting fails with ClassCastException for any object that is not an ErrorDetails.
        errorDetails = (ErrorDetails)o;
        final ObjectEncoderContext encoderContext;
        // A second argument that is not an ObjectEncoderContext fails this cast the same way.
        encoderContext = (ObjectEncoderContext)o2;
        throw null;
    }

    static {
        IntegerEncoding encoding;
        encoding = IntegerEncoding.DEFAULT;
        // INSTANCE is assigned before the tags are built, so it is set for the rest of the
        // initializer.
        INSTANCE = new MessageEncoder5();
        final ProtobufAnnotation tag1;
        // Each tag pairs a field number with IntegerEncoding.DEFAULT; numbers rise by one per
        // block, from 1 up to 8.
        tag1 = new ProtobufAnnotation(1, encoding);
        // Each tag gets its own map, so the entries never mix; the key is tag.annotationType(),
        // the annotation interface the tag implements.
        final HashMap<Class<? extends Annotation>, Object> hashMap;
        hashMap = (HashMap<Class<? extends Annotation>, Object>)new HashMap();
        hashMap.put(tag1.annotationType(), tag1);
        // new HashMap copies the entry, so the unmodifiable wrapper does not reflect any later
        // change to hashMap.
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
        final ProtobufAnnotation tag4;
        tag4 = new ProtobufAnnotation(4, encoding);
        final HashMap<Class<? extends Annotation>, Object> hashMap6;
        hashMap6 = (HashMap<Class<? extends Annotation>, Object>)new HashMap();
        hashMap6.put(tag4.annotationType(), tag4);
        Collections.unmodifiableMap((Map<?, ?>)new HashMap((Map<?, ?>)hashMap6));
        final ProtobufAnnotation tag5;
        tag5 = new ProtobufAnnotation(5, encoding);
        final HashMap<Class<? extends Annotation>, Object> hashMap8;
        hashMap8 = (HashMap<Class<? extends Annotation>, Object>)new HashMap();
        hashMap8.put(tag5.annotationType(), tag5);
        Collections.unmodifiableMap((Map<?, ?>)new HashMap((Map<?, ?>)hashMap8));
        final ProtobufAnnotation tag6;
        tag6 = new ProtobufAnnotation(6, encoding);
        final HashMap<Class<? extends Annotation>, Object> hashMap10;
        hashMap10 = (HashMap<Class<? extends Annotation>, Object>)new HashMap();
        hashMap10.put(tag6.annotationType(), tag6);
        Collections.unmodifiableMap((Map<?, ?>)new HashMap((Map<?, ?>)hashMap10));
        final ProtobufAnnotation tag7;
        tag7 = new ProtobufAnnotation(7, encoding);
        final HashMap<Class<? extends Annotation>, Object> hashMap12;
        hashMap12 = (HashMap<Class<? extends Annotation>, Object>)new HashMap();
        hashMap12.put(tag7.annotationType(), tag7);
        Collections.unmodifiableMap((Map<?, ?>)new HashMap((Map<?, ?>)hashMap12));
        ProtobufAnnotation tag8 = new ProtobufAnnotation(8, encoding);
        HashMap<Class<? extends Annotation>, Object> hashMap13;
        hashMap13 = (HashMap<Class<? extends Annotation>, Object>)new HashMap();
        // The last tag, 8, goes with its empty map to AppUtils.putHandlerMapping, passing each
        // argument twice, unlike tags 1 to 7.
        AppUtils.putHandlerMapping(tag8, hashMap13, tag8, hashMap13);
    }
}
