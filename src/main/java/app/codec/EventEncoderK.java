package app.codec;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles EventRecordK values and describes proto tags 1 through 3, all with
 * FieldEncoding.DEFAULT.
 */
public final class EventEncoderK implements g2.e {
   public static final EventEncoderK INSTANCE;

   // Field descriptors, one per proto tag.
   static {
      FieldEncoding encoding = FieldEncoding.DEFAULT;
      INSTANCE = new EventEncoderK();
      Annotation annotation = new FieldTag(1, encoding);
      Map map = new HashMap<>();
      map.put(annotation.annotationType(), annotation);
      Collections.unmodifiableMap(new HashMap<>(map));
      Annotation annotation1 = new FieldTag(2, encoding);
      Map map2 = new HashMap<>();
      map2.put(annotation1.annotationType(), annotation1);
      Collections.unmodifiableMap(new HashMap<>(map2));
      FieldTag tag = new FieldTag(3, encoding);
      HashMap map4 = new HashMap<>();
      a.j0_2.z(tag, map4, tag, map4);
   }

   /**
    * A value that is not an EventRecordK throws ClassCastException.
    */
   @Override
   public final void a(Object value, Object context) {
      EventRecordK record = (EventRecordK) value;
      g2.f_2 encoderContext = (g2.f_2) context;
      throw null;
   }
}
