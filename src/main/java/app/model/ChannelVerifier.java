/*
 * Accepts a raw number exactly when VersionCodeEnum.fromNumber maps it to a nonzero value;
 * Version's schema table uses it for the version code.
 */
package app.model;

import com.google.protobuf.Internal;

public final class ChannelVerifier implements Internal.EnumVerifier {
   public static final Internal.EnumVerifier INSTANCE = new ChannelVerifier();

   @Override
   public final boolean isInRange(int value) {
      return VersionCodeEnum.fromNumber(value) != 0;
   }
}
