package app.codec;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles SessionRecord values and describes proto tags 1 and 2, both with FieldEncoding.DEFAULT.
 */
public final class SessionEncoder implements g2.e {
   public static final SessionEncoder INSTANCE;

   // Field descriptors, one per proto tag.
   static {
      FieldEncoding encoding = FieldEncoding.DEFAULT;
      INSTANCE = new SessionEncoder();
      Annotation annotation = new FieldTag(1, encoding);
      Map map = new HashMap<>();
      map.put(annotation.annotationType(), annotation);
      Collections.unmodifiableMap(new HashMap<>(map));
      FieldTag tag = new FieldTag(2, encoding);
      HashMap map2 = new HashMap<>();
      a.j0_2.z(tag, map2, tag, map2);
   }

   /**
    * A value that is not a SessionRecord, or a context that is not a g2.f_2, throws
    * ClassCastException.
    */
   @Override
   public final void a(Object value, Object context) {
      SessionRecord record = (SessionRecord) value;
      g2.f_2 encoderContext = (g2.f_2) context;
      throw null;
   }
}
