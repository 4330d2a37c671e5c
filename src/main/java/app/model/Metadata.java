/*
 * Holds a name and a list of items as a message registered with GeneratedMessageBase at class
 * load. dynamicMethod answers the base class's integer-coded requests: it returns a fresh
 * Metadata, the default instance, a MessageOrigin built with 1, schema info that names Tag, or a
 * constant flag.
 */
package app.model;

import app.wire.EmptyLists;
import app.wire.RawMessageInfo;
import app.wire.GeneratedMessageBase;
import com.google.protobuf.Internal;
import app.wire.MessageFactory;

public final class Metadata extends GeneratedMessageBase implements MessageFactory {
   private static final Metadata DEFAULT_INSTANCE = new Metadata();
   private int bitField0_;
   private String name_;
   private Internal.ProtobufList items_;

   static {
      GeneratedMessageBase.registerDefaultInstance(Metadata.class, DEFAULT_INSTANCE);
   }

   public Metadata() {
      this.name_ = "";
      // Every fresh instance starts on the shared EmptyLists.EMPTY object rather than its own
      // list.
      this.items_ = EmptyLists.EMPTY;
   }

   public static Metadata getDefaultInstance() {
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
                     arg0 = null;
                  } else {
                     arg0 = DEFAULT_INSTANCE;
                  }
               } else {
                  arg0 = new app.wire.MessageOrigin(1);
               }
            } else {
               arg0 = new Metadata();
            }
         } else {
            Object[] objects = new Object[]{"", "", "", Tag.class};
            arg0 = new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
         }
      } else {
         // Method 1 always reports 1 because this class keeps no memoized flag.
         arg0 = (byte)1;
      }

      return arg0;
   }
}
