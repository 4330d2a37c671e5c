package app.codec;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles DeviceRecord values and describes proto tags 1 and 2, both with FieldEncoding.DEFAULT.
 */
public final class DeviceEncoder implements g2.e {
   public static final DeviceEncoder INSTANCE;

   // Field descriptors, one per proto tag.
   static {
      FieldEncoding encoding = FieldEncoding.DEFAULT;
      INSTANCE = new DeviceEncoder();
      Annotation annotation = new FieldTag(1, encoding);
      Map map = new HashMap<>();
      map.put(annotation.annotationType(), annotation);
      Collections.unmodifiableMap(new HashMap<>(map));
      FieldTag tag = new FieldTag(2, encoding);
      HashMap map2 = new HashMap<>();
      a.j0_2.z(tag, map2, tag, map2);
   }

   /**
    * A value that is not a DeviceRecord, or a context that is not a g2.f_2, throws
    * ClassCastException.
    */
   @Override
   public final void a(Object value, Object context) {
      DeviceRecord record = (DeviceRecord) value;
      g2.f_2 encoderContext = (g2.f_2) context;
      throw null;
   }
}
