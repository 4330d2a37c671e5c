package app.collect;

import app.ads.AppUtils;
import encoders.Encoder;
import encoders.EncoderContext;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stateless encoder for ModelE; callers share the single INSTANCE.
 */
public final class ModelEEncoder implements Encoder {
   public static final ModelEEncoder INSTANCE;

   @Override
   public final void encode(Object value, Object context) {
      // Both arguments are cast first, so a value of another type fails with ClassCastException.
      ModelE model = (ModelE)value;
      EncoderContext encoderContext = (EncoderContext)context;
      throw null;
   }

   static {
      // Only two field numbers here; number 2 goes to the handler mapping.
      EncodingMode mode = EncodingMode.DEFAULT;
      INSTANCE = new ModelEEncoder();
      Annotation annotation = new FieldDescriptor(1, mode);
      Map map = new HashMap();
      map.put(annotation.annotationType(), annotation);
      Collections.unmodifiableMap(new HashMap(map));
      FieldDescriptor descriptor = new FieldDescriptor(2, mode);
      HashMap handlers = new HashMap();
      AppUtils.putHandlerMapping(descriptor, handlers, descriptor, handlers);
   }
}
