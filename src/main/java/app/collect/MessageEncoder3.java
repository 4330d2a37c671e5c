/*
 * Object encoder for ImageProperties, kept as one shared INSTANCE that EncodingConfig registers.
 * Class initialization creates that instance and then builds field tags numbered 1 to 5, each a
 * ProtobufAnnotation with the default integer encoding. Each of the first four tags goes into its
 * own single-entry map keyed by annotation type, and the fifth tag and a fresh map go to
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

public final class MessageEncoder3 implements ObjectEncoder
{
    /**
     * The single shared encoder; EncodingConfig.configure pairs it with ImageProperties.
     */
    public static final MessageEncoder3 INSTANCE;

    @Override
    public final void encode(Object o, Object o2) {
        final ImageProperties imageProperties;
        // Casting fails with ClassCastException for any object that is not an ImageProperties.
        imageProperties = (ImageProperties)o;
        final ObjectEncoderContext encoderContext;
        encoderContext = (ObjectEncoderContext)o2;
        throw null;
    }

    static {
        IntegerEncoding encoding;
        encoding = IntegerEncoding.DEFAULT;
        // INSTANCE is assigned first, so it is set before any tag is built.
        INSTANCE = new MessageEncoder3();
        final ProtobufAnnotation tag1;
        // Every tag in this block uses IntegerEncoding.DEFAULT; only the field number changes,
        // from 1 up to 5.
        tag1 = new ProtobufAnnotation(1, encoding);
        final HashMap<Class<? extends Annotation>, Object> hashMap;
        hashMap = (HashMap<Class<? extends Annotation>, Object>)new HashMap();
        hashMap.put(tag1.annotationType(), tag1);
        // Copying into a new HashMap before Collections.unmodifiableMap wraps it keeps later
        // changes to hashMap from showing through.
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
        ProtobufAnnotation tag5 = new ProtobufAnnotation(5, encoding);
        HashMap<Class<? extends Annotation>, Object> hashMap7;
        hashMap7 = (HashMap<Class<? extends Annotation>, Object>)new HashMap();
        // The fifth tag goes with its empty map to AppUtils.putHandlerMapping, passing each
        // argument twice, in place of the put-and-wrap pattern used for the tags before it.
        AppUtils.putHandlerMapping(tag5, hashMap7, tag5, hashMap7);
    }
}
