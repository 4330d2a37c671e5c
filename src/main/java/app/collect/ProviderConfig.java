/*
 * Immutable holder that copies three values out of a ToStringHelper, casting each one to its field
 * type.
 */
package app.collect;

public final class ProviderConfig {
   public final BarcodeParams kind;
   public final Integer count;
   public final LongValues payload;

   public ProviderConfig(ToStringHelper helper) {
      // Each cast throws ClassCastException if the helper slot holds another type.
      this.kind = (BarcodeParams)helper.name;
      this.count = (Integer)helper.head;
      this.payload = (LongValues)helper.tail;
   }
}
