/*
 * Singleton protobuf encoder for ModelJ values. While the class loads it passes a single
 * annotation, field number 1 with the default integer encoding, together with a new handler map to
 * AppUtils.putHandlerMapping.
 */
package app.collect;

import app.codec.ProtobufAnnotation;
import app.proto.IntegerEncoding;
import app.ads.AppUtils;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import java.util.HashMap;

public final class ModelJEncoder implements ObjectEncoder {
   public static final ModelJEncoder INSTANCE = new ModelJEncoder();

   @Override
   public final void encode(Object value, Object context) {
      // Both casts run first, so a value that is not a ModelJ fails with ClassCastException.
      ModelJ model = (ModelJ)value;
      ObjectEncoderContext encoderContext = (ObjectEncoderContext)context;
      throw null;
   }

   static {
      IntegerEncoding mode = IntegerEncoding.DEFAULT;
      // There is only one field, so no per-field annotation maps are built before the descriptor.
      ProtobufAnnotation descriptor = new ProtobufAnnotation(1, mode);
      HashMap handlers = new HashMap();
      AppUtils.putHandlerMapping(descriptor, handlers, descriptor, handlers);
   }
}
