package app.codec;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles EventRecordD values and describes six proto tags, 1 through 6, all with
 * FieldEncoding.DEFAULT.
 */
public final class EventEncoderD implements g2.e {
   public static final EventEncoderD INSTANCE;

   // Field descriptors, one per proto tag.
   static {
      // Tag numbers must stay unique within this encoder, as protobuf requires.
      FieldEncoding encoding = FieldEncoding.DEFAULT;
      INSTANCE = new EventEncoderD();
      Annotation annotation = new FieldTag(1, encoding);
      Map map = new HashMap<>();
      map.put(annotation.annotationType(), annotation);
      Collections.unmodifiableMap(new HashMap<>(map));
      Annotation annotation1 = new FieldTag(2, encoding);
      Map map2 = new HashMap<>();
      map2.put(annotation1.annotationType(), annotation1);
      Collections.unmodifiableMap(new HashMap<>(map2));
      Annotation annotation2 = new FieldTag(3, encoding);
      Map map4 = new HashMap<>();
      map4.put(annotation2.annotationType(), annotation2);
      Collections.unmodifiableMap(new HashMap<>(map4));
      Annotation annotation3 = new FieldTag(4, encoding);
      Map map6 = new HashMap<>();
      map6.put(annotation3.annotationType(), annotation3);
      Collections.unmodifiableMap(new HashMap<>(map6));
      Annotation annotation4 = new FieldTag(5, encoding);
      Map map8 = new HashMap<>();
      map8.put(annotation4.annotationType(), annotation4);
      Collections.unmodifiableMap(new HashMap<>(map8));
      FieldTag tag = new FieldTag(6, encoding);
      HashMap map10 = new HashMap<>();
      a.j0_2.z(tag, map10, tag, map10);
   }

   /**
    * A value that is not an EventRecordD, or a context that is not a g2.f_2, throws
    * ClassCastException.
    */
   @Override
   public final void a(Object value, Object context) {
      EventRecordD record = (EventRecordD) value;
      g2.f_2 encoderContext = (g2.f_2) context;
      throw null;
   }
}
