package app.collect;

import app.ads.AppUtils;
import encoders.Encoder;
import encoders.EncoderContext;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stateless encoder for ModelA; callers share the single INSTANCE.
 */
public final class ModelAEncoder implements Encoder {
   public static final ModelAEncoder INSTANCE;

   @Override
   public final void encode(Object value, Object context) {
      // Both arguments are cast first, so a value of another type fails with ClassCastException.
      ModelA model = (ModelA)value;
      EncoderContext encoderContext = (EncoderContext)context;
      throw null;
   }

   static {
      // Field numbers run 1 to 3 under the default mode; only the last descriptor goes to the
      // handler mapping.
      EncodingMode mode = EncodingMode.DEFAULT;
      INSTANCE = new ModelAEncoder();
      Annotation annotation = new FieldDescriptor(1, mode);
      Map map = new HashMap();
      map.put(annotation.annotationType(), annotation);
      Collections.unmodifiableMap(new HashMap(map));
      annotation = new FieldDescriptor(2, mode);
      map = new HashMap();
      map.put(annotation.annotationType(), annotation);
      Collections.unmodifiableMap(new HashMap(map));
      FieldDescriptor descriptor = new FieldDescriptor(3, mode);
      HashMap handlers = new HashMap();
      AppUtils.putHandlerMapping(descriptor, handlers, descriptor, handlers);
   }
}
