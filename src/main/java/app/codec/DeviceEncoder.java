/*
 * Firebase ObjectEncoder for DeviceRecord values, used through the shared INSTANCE. Its static
 * block creates that instance, then builds a ProtobufAnnotation for tags 1 and 2 with
 * IntegerEncoding.DEFAULT. It passes the last tag to AppUtils.putSerializerMapping.
 */
package app.codec;

import app.proto.IntegerEncoding;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DeviceEncoder implements com.google.firebase.encoders.ObjectEncoder {
   public static final DeviceEncoder INSTANCE;

   // Field descriptors, one per proto tag.
   static {
      IntegerEncoding encoding = IntegerEncoding.DEFAULT;
      INSTANCE = new DeviceEncoder();
      Annotation annotation = new ProtobufAnnotation(1, encoding);
      Map map = new HashMap<>();
      // The map holds a single entry, keyed by the annotation's own type.
      map.put(annotation.annotationType(), annotation);
      Collections.unmodifiableMap(new HashMap<>(map));
      ProtobufAnnotation tag = new ProtobufAnnotation(2, encoding);
      HashMap map2 = new HashMap<>();
      app.ads.AppUtils.putSerializerMapping(tag, map2, tag, map2);
   }

   @Override
   public final void encode(Object value, Object context) {
      // A value that is not a DeviceRecord, or a context that is not an ObjectEncoderContext,
      // fails its cast with ClassCastException.
      DeviceRecord record = (DeviceRecord) value;
      com.google.firebase.encoders.ObjectEncoderContext encoderContext = (com.google.firebase.encoders.ObjectEncoderContext) context;
      throw null;
   }
}
