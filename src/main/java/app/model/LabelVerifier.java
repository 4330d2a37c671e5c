/*
 * Accepts a raw number exactly when LabelTypeEnum.fromNumber maps it to a nonzero value;
 * Settings2's schema table uses it.
 */
package app.model;

import com.google.protobuf.Internal;

public final class LabelVerifier implements Internal.EnumVerifier {
   public static final Internal.EnumVerifier INSTANCE = new LabelVerifier();

   @Override
   public final boolean isInRange(int value) {
      return LabelTypeEnum.fromNumber(value) != 0;
   }
}
