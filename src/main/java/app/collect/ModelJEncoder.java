package app.collect;

import app.ads.AppUtils;
import encoders.Encoder;
import encoders.EncoderContext;
import java.util.HashMap;

/**
 * Stateless encoder for ModelJ; callers share the single INSTANCE.
 */
public final class ModelJEncoder implements Encoder {
   public static final ModelJEncoder INSTANCE = new ModelJEncoder();

   @Override
   public final void encode(Object value, Object context) {
      ModelJ model = (ModelJ)value;
      EncoderContext encoderContext = (EncoderContext)context;
      throw null;
   }

   static {
      // One field, number 1, and it goes straight to the handler mapping.
      EncodingMode mode = EncodingMode.DEFAULT;
      FieldDescriptor descriptor = new FieldDescriptor(1, mode);
      HashMap handlers = new HashMap();
      AppUtils.putHandlerMapping(descriptor, handlers, descriptor, handlers);
   }
}
