/*
 * Firebase ObjectEncoder for EventRecordI values, exposed as INSTANCE. The static initializer
 * creates the instance, then builds ProtobufAnnotation descriptors for tags 1 to 4, each using
 * IntegerEncoding.DEFAULT. Tags 1 to 3 each go into a single-entry map keyed by annotation type,
 * and tag 4 is handed to AppUtils.putSerializerMapping.
 */
package app.codec;

import app.proto.IntegerEncoding;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EventEncoderI implements com.google.firebase.encoders.ObjectEncoder {
   public static final EventEncoderI INSTANCE;

   // Field descriptors, one per proto tag.
   static {
      IntegerEncoding encoding = IntegerEncoding.DEFAULT;
      // Set once, before any descriptor exists.
      INSTANCE = new EventEncoderI();
      Annotation annotation = new ProtobufAnnotation(1, encoding);
      Map map = new HashMap<>();
      map.put(annotation.annotationType(), annotation);
      Collections.unmodifiableMap(new HashMap<>(map));
      Annotation annotation1 = new ProtobufAnnotation(2, encoding);
      Map map2 = new HashMap<>();
      map2.put(annotation1.annotationType(), annotation1);
      Collections.unmodifiableMap(new HashMap<>(map2));
      Annotation annotation2 = new ProtobufAnnotation(3, encoding);
      Map map4 = new HashMap<>();
      map4.put(annotation2.annotationType(), annotation2);
      Collections.unmodifiableMap(new HashMap<>(map4));
      // Tag 4 and one fresh map are passed as both argument pairs.
      ProtobufAnnotation tag = new ProtobufAnnotation(4, encoding);
      HashMap map6 = new HashMap<>();
      app.ads.AppUtils.putSerializerMapping(tag, map6, tag, map6);
   }

   @Override
   public final void encode(Object value, Object context) {
      // A value that is not an EventRecordI fails here with ClassCastException.
      EventRecordI record = (EventRecordI) value;
      com.google.firebase.encoders.ObjectEncoderContext encoderContext = (com.google.firebase.encoders.ObjectEncoderContext) context;
      throw null;
   }
}
