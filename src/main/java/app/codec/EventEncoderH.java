/*
 * Firebase ObjectEncoder for EventRecordH with a single descriptor: tag 1 with
 * IntegerEncoding.DEFAULT. After creating INSTANCE, the static block passes that tag to
 * AppUtils.putSerializerMapping along with a new HashMap.
 */
package app.codec;

import app.proto.IntegerEncoding;
import java.util.HashMap;

public final class EventEncoderH implements com.google.firebase.encoders.ObjectEncoder {
   public static final EventEncoderH INSTANCE;

   // Field descriptor for the single proto tag.
   static {
      IntegerEncoding encoding = IntegerEncoding.DEFAULT;
      INSTANCE = new EventEncoderH();
      ProtobufAnnotation tag = new ProtobufAnnotation(1, encoding);
      HashMap map = new HashMap<>();
      app.ads.AppUtils.putSerializerMapping(tag, map, tag, map);
   }

   @Override
   public final void encode(Object value, Object context) {
      // Only EventRecordH values pass this cast.
      EventRecordH record = (EventRecordH) value;
      com.google.firebase.encoders.ObjectEncoderContext encoderContext = (com.google.firebase.encoders.ObjectEncoderContext) context;
      throw null;
   }
}
