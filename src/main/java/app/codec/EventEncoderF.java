/*
 * Firebase ObjectEncoder for EventRecordF values, reached through INSTANCE. Class initialization
 * sets the instance, then creates ProtobufAnnotation descriptors for tags 1, 2 and 3 with
 * IntegerEncoding.DEFAULT. The first two go into single-entry maps keyed by annotation type, and
 * the third goes to AppUtils.putSerializerMapping.
 */
package app.codec;

import app.proto.IntegerEncoding;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EventEncoderF implements com.google.firebase.encoders.ObjectEncoder {
   public static final EventEncoderF INSTANCE;

   // Field descriptors, one per proto tag.
   static {
      IntegerEncoding encoding = IntegerEncoding.DEFAULT;
      INSTANCE = new EventEncoderF();
      Annotation annotation = new ProtobufAnnotation(1, encoding);
      Map map = new HashMap<>();
      map.put(annotation.annotationType(), annotation);
      Collections.unmodifiableMap(new HashMap<>(map));
      Annotation annotation1 = new ProtobufAnnotation(2, encoding);
      Map map2 = new HashMap<>();
      map2.put(annotation1.annotationType(), annotation1);
      Collections.unmodifiableMap(new HashMap<>(map2));
      // The same tag and the same fresh map fill both argument pairs.
      ProtobufAnnotation tag = new ProtobufAnnotation(3, encoding);
      HashMap map4 = new HashMap<>();
      app.ads.AppUtils.putSerializerMapping(tag, map4, tag, map4);
   }

   @Override
   public final void encode(Object value, Object context) {
      // Values that are not EventRecordF fail this cast.
      EventRecordF record = (EventRecordF) value;
      com.google.firebase.encoders.ObjectEncoderContext encoderContext = (com.google.firebase.encoders.ObjectEncoderContext) context;
      throw null;
   }
}
