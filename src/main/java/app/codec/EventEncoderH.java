package app.codec;

import java.util.HashMap;

/**
 * Handles EventRecordH values with one proto tag, 1, using FieldEncoding.DEFAULT.
 */
public final class EventEncoderH implements g2.e {
   public static final EventEncoderH INSTANCE;

   // Field descriptor for the single proto tag.
   static {
      FieldEncoding encoding = FieldEncoding.DEFAULT;
      INSTANCE = new EventEncoderH();
      FieldTag tag = new FieldTag(1, encoding);
      HashMap map = new HashMap<>();
      a.j0_2.z(tag, map, tag, map);
   }

   /**
    * A value that is not an EventRecordH throws ClassCastException.
    */
   @Override
   public final void a(Object value, Object context) {
      EventRecordH record = (EventRecordH) value;
      g2.f_2 encoderContext = (g2.f_2) context;
      throw null;
   }
}
