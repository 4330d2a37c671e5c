/*
 * Holds a version record with name, detail, label and an enum-backed version code, registered with
 * GeneratedMessageBase at class load. dynamicMethod answers the base class's integer-coded
 * requests. Its schema table pairs ChannelVerifier with the version code, so a raw number that
 * VersionCodeEnum maps to 0 fails verification while getVersionCode reports it as 1.
 */
package app.model;

import app.wire.RawMessageInfo;
import app.wire.GeneratedMessageBase;
import app.wire.MessageFactory;

public final class Version extends GeneratedMessageBase implements MessageFactory {
   private static final Version DEFAULT_INSTANCE = new Version();
   private int bitField0_;
   private String name_;
   private int versionCode_;
   private String detail_;
   private String label_;

   static {
      GeneratedMessageBase.registerDefaultInstance(Version.class, DEFAULT_INSTANCE);
   }

   public Version() {
      this.name_ = "";
      this.detail_ = "";
      this.label_ = "";
   }

   public static Version getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Returns the same object as getDefaultInstance; Settings2.getVersion uses this accessor for
    * its null fallback.
    */
   public static Version getInstance() {
      return DEFAULT_INSTANCE;
   }

   @Override
   public final Object dynamicMethod(int method, Object arg0, Object arg1) {
      int index = method - 1;
      if (index != 0) {
         if (index != 2) {
            if (index != 3) {
               if (index != 4) {
                  if (index != 5) {
                     // Every code outside 1 and 3 to 6 returns null and changes nothing, since
                     // this class keeps no flag.
                     arg0 = null;
                  } else {
                     arg0 = DEFAULT_INSTANCE;
                  }
               } else {
                  arg0 = new app.wire.MessageOrigin(10);
               }
            } else {
               arg0 = new Version();
            }
         } else {
            Object[] objects = new Object[]{"", "", ChannelVerifier.INSTANCE, "", "", ""};
            arg0 = new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
         }
      } else {
         // Method 1 always yields 1, with no stored flag behind it.
         arg0 = (byte)1;
      }

      return arg0;
   }

   public final String getName() {
      return this.name_;
   }

   public final String getDetail() {
      return this.detail_;
   }

   public final String getLabel() {
      return this.label_;
   }

   /**
    * The raw code is mapped through VersionCodeEnum.fromNumber. A number it maps to 5 returns 5,
    * and one it maps to 0 returns 1, so the result is never 0.
    */
   public final int getVersionCode() {
      int value = VersionCodeEnum.fromNumber(this.versionCode_);
      int result = value;
      if (value == 0) {
         result = 1;
      }

      return result;
   }
}
