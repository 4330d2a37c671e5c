/*
 * Firebase ObjectEncoder for EventRecordD values, used through the static INSTANCE. The static
 * initializer creates that instance first, then builds ProtobufAnnotation descriptors for tags 1
 * through 6, each with IntegerEncoding.DEFAULT. Tags 1 to 5 each go into a single-entry map keyed
 * by annotation type. Tag 6, the highest, goes to AppUtils.putSerializerMapping with a new
 * HashMap.
 */
package app.codec;

import app.proto.IntegerEncoding;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EventEncoderD implements com.google.firebase.encoders.ObjectEncoder {
   public static final EventEncoderD INSTANCE;

   // Field descriptors, one per proto tag.
   static {
      IntegerEncoding encoding = IntegerEncoding.DEFAULT;
      // Assigned before the descriptors are built, once per class load.
      INSTANCE = new EventEncoderD();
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
      Annotation annotation3 = new ProtobufAnnotation(4, encoding);
      Map map6 = new HashMap<>();
      map6.put(annotation3.annotationType(), annotation3);
      Collections.unmodifiableMap(new HashMap<>(map6));
      Annotation annotation4 = new ProtobufAnnotation(5, encoding);
      Map map8 = new HashMap<>();
      map8.put(annotation4.annotationType(), annotation4);
      Collections.unmodifiableMap(new HashMap<>(map8));
      // The final tag is passed twice with the same map, as the first and second argument pairs.
      ProtobufAnnotation tag = new ProtobufAnnotation(6, encoding);
      HashMap map10 = new HashMap<>();
      app.ads.AppUtils.putSerializerMapping(tag, map10, tag, map10);
   }

   @Override
   public final void encode(Object value, Object context) {
      // Only EventRecordD values pass this cast; the context must be an ObjectEncoderContext.
      EventRecordD record = (EventRecordD) value;
      com.google.firebase.encoders.ObjectEncoderContext encoderContext = (com.google.firebase.encoders.ObjectEncoderContext) context;
      throw null;
   }
}
