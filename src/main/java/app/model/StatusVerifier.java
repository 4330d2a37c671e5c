package app.model;

import com.google.protobuf.Internal;

public final class StatusVerifier implements Internal.EnumVerifier {
   public static final Internal.EnumVerifier INSTANCE = new StatusVerifier();

   @Override
   public final boolean isInRange(int value) {
      return StatusEnum.fromNumber(value) != 0;
   }
}
