/*
 * Firebase ObjectEncoder for TokenKey values, reached through the static INSTANCE. The static
 * initializer first creates that instance, then builds one ProtobufAnnotation for each tag from 1
 * to 7, all with IntegerEncoding.DEFAULT. Tags 1 to 6 each go into a single-entry map keyed by
 * annotation type, which is then copied. Tag 7 is passed to AppUtils.putSerializerMapping along
 * with a new empty HashMap.
 */
package app.codec;

import app.proto.IntegerEncoding;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EventEncoderA implements com.google.firebase.encoders.ObjectEncoder {
   /**
    * Assigned once during class initialization, before any descriptor is built.
    */
   public static final EventEncoderA INSTANCE;

   // Field descriptors, one per proto tag.
   static {
      IntegerEncoding encoding = IntegerEncoding.DEFAULT;
      INSTANCE = new EventEncoderA();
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
      Annotation annotation5 = new ProtobufAnnotation(6, encoding);
      Map map10 = new HashMap<>();
      map10.put(annotation5.annotationType(), annotation5);
      Collections.unmodifiableMap(new HashMap<>(map10));
      // The last tag is typed as ProtobufAnnotation and passed as both the first and third
      // argument, with the same map as the second and fourth.
      ProtobufAnnotation tag = new ProtobufAnnotation(7, encoding);
      HashMap map12 = new HashMap<>();
      app.ads.AppUtils.putSerializerMapping(tag, map12, tag, map12);
   }

   @Override
   public final void encode(Object value, Object context) {
      // Only TokenKey values get past this cast; any other type throws ClassCastException.
      TokenKey record = (TokenKey) value;
      com.google.firebase.encoders.ObjectEncoderContext encoderContext = (com.google.firebase.encoders.ObjectEncoderContext) context;
      throw null;
   }
}
