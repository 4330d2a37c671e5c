/*
 * Singleton protobuf encoder for ModelF values, shared through INSTANCE. While the class loads it
 * builds field annotations for numbers 1 to 3 with the default integer encoding, each put into its
 * own read-only map keyed by annotation type, then passes a fourth annotation with a new handler
 * map to AppUtils.putHandlerMapping.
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

public final class ModelFEncoder implements ObjectEncoder {
   public static final ModelFEncoder INSTANCE;

   @Override
   public final void encode(Object value, Object context) {
      // Both casts run first, so a value that is not a ModelF fails with ClassCastException.
      ModelF model = (ModelF)value;
      ObjectEncoderContext encoderContext = (ObjectEncoderContext)context;
      throw null;
   }

   static {
      IntegerEncoding mode = IntegerEncoding.DEFAULT;
      INSTANCE = new ModelFEncoder();
      Annotation annotation = new ProtobufAnnotation(1, mode);
      // Each field gets its own single-entry map keyed by annotation type.
      Map map = new HashMap();
      map.put(annotation.annotationType(), annotation);
      Collections.unmodifiableMap(new HashMap(map));
      annotation = new ProtobufAnnotation(2, mode);
      map = new HashMap();
      map.put(annotation.annotationType(), annotation);
      Collections.unmodifiableMap(new HashMap(map));
      annotation = new ProtobufAnnotation(3, mode);
      map = new HashMap();
      map.put(annotation.annotationType(), annotation);
      Collections.unmodifiableMap(new HashMap(map));
      // Field number 4 is the descriptor passed on with an empty handler map.
      ProtobufAnnotation descriptor = new ProtobufAnnotation(4, mode);
      HashMap handlers = new HashMap();
      AppUtils.putHandlerMapping(descriptor, handlers, descriptor, handlers);
   }
}
