package app.codec;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles EventRecordI values and describes four proto tags, 1 through 4, all with
 * FieldEncoding.DEFAULT.
 */
public final class EventEncoderI implements g2.e {
   public static final EventEncoderI INSTANCE;

   // Field descriptors, one per proto tag.
   static {
      FieldEncoding encoding = FieldEncoding.DEFAULT;
      INSTANCE = new EventEncoderI();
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
      FieldTag tag = new FieldTag(4, encoding);
      HashMap map6 = new HashMap<>();
      a.j0_2.z(tag, map6, tag, map6);
   }

   /**
    * A value that is not an EventRecordI, or a context that is not a g2.f_2, throws
    * ClassCastException.
    */
   @Override
   public final void a(Object value, Object context) {
      EventRecordI record = (EventRecordI) value;
      g2.f_2 encoderContext = (g2.f_2) context;
      throw null;
   }
}
