/*
 * Singleton protobuf encoder for ModelE values, shared through INSTANCE. While the class loads it
 * builds one field annotation numbered 1 with the default integer encoding, wraps it in a
 * read-only map keyed by annotation type, then passes a second annotation with a new handler map
 * to AppUtils.putHandlerMapping.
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

public final class ModelEEncoder implements ObjectEncoder {
   public static final ModelEEncoder INSTANCE;

   @Override
   public final void encode(Object value, Object context) {
      // Both casts run first, so a value that is not a ModelE fails with ClassCastException.
      ModelE model = (ModelE)value;
      ObjectEncoderContext encoderContext = (ObjectEncoderContext)context;
      throw null;
   }

   static {
      IntegerEncoding mode = IntegerEncoding.DEFAULT;
      INSTANCE = new ModelEEncoder();
      Annotation annotation = new ProtobufAnnotation(1, mode);
      Map map = new HashMap();
      map.put(annotation.annotationType(), annotation);
      Collections.unmodifiableMap(new HashMap(map));
      // Field number 2 is the descriptor passed on with an empty handler map.
      ProtobufAnnotation descriptor = new ProtobufAnnotation(2, mode);
      HashMap handlers = new HashMap();
      AppUtils.putHandlerMapping(descriptor, handlers, descriptor, handlers);
   }
}
