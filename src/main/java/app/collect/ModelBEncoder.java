/*
 * Singleton protobuf encoder for ModelB values, shared through INSTANCE. While the class loads it
 * builds field annotations for numbers 1 and 2 with the default integer encoding, each in its own
 * read-only map keyed by annotation type, then passes a third annotation with a new handler map to
 * AppUtils.putHandlerMapping.
 */
package app.collect;

import app.codec.ProtobufAnnotation;
import app.proto.IntegerEncoding;
import app.ads.AppUtils;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ModelBEncoder implements ObjectEncoder {
   public static final ModelBEncoder INSTANCE;

   @Override
   public final void encode(Object value, Object context) {
      // Both casts run first, so a value that is not a ModelB fails with ClassCastException.
      ModelB model = (ModelB)value;
      ObjectEncoderContext encoderContext = (ObjectEncoderContext)context;
      throw null;
   }

   static {
      IntegerEncoding mode = IntegerEncoding.DEFAULT;
      INSTANCE = new ModelBEncoder();
      Annotation annotation = new ProtobufAnnotation(1, mode);
      Map map = new HashMap();
      map.put(annotation.annotationType(), annotation);
      Collections.unmodifiableMap(new HashMap(map));
      annotation = new ProtobufAnnotation(2, mode);
      map = new HashMap();
      map.put(annotation.annotationType(), annotation);
      Collections.unmodifiableMap(new HashMap(map));
      // Field number 3 is the descriptor passed on with an empty handler map.
      ProtobufAnnotation descriptor = new ProtobufAnnotation(3, mode);
      HashMap handlers = new HashMap();
      AppUtils.putHandlerMapping(descriptor, handlers, descriptor, handlers);
   }
}
