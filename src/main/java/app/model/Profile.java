/*
 * Holds a profile with author, summary, description, an optional layout and several repeated
 * lists, registered with GeneratedMessageBase at class load. Unlike Contact, Metadata and Version,
 * it keeps a memoizedIsInitialized byte that dynamicMethod both reports and updates. The list
 * getters return the stored lists themselves. getLayout substitutes g0_2.t() when no layout is
 * set.
 */
package app.model;

import java.util.List;

import app.wire.EmptyLists;
import app.wire.RawMessageInfo;
import app.wire.GeneratedMessageBase;
import com.google.protobuf.Internal;
import app.wire.MessageFactory;
import s0.f0_2;
import s0.g0_2;
import s0.i0_2;

public final class Profile extends GeneratedMessageBase implements MessageFactory {
   private static final Profile DEFAULT_INSTANCE = new Profile();
   private int bitField0_;
   private String author_;
   private Internal.ProtobufList notes_;
   private g0_2 layout_;
   private Internal.ProtobufList tags_;
   private String summary_;
   private String description_;
   private Internal.ProtobufList sections_;
   private Internal.ProtobufList attachments_;
   /**
    * Starts at 2. Method 1 returns it; any method code that dispatch does not otherwise match
    * overwrites it with 0 or 1.
    */
   private byte memoizedIsInitialized;

   static {
      GeneratedMessageBase.registerDefaultInstance(Profile.class, DEFAULT_INSTANCE);
   }

   public Profile() {
      // One shared empty list object fills all four list fields of a fresh instance.
      Internal.ProtobufList emptyList = EmptyLists.EMPTY;
      this.author_ = "";
      this.notes_ = emptyList;
      this.tags_ = emptyList;
      this.summary_ = "";
      this.description_ = "";
      this.sections_ = emptyList;
      this.attachments_ = emptyList;
      this.memoizedIsInitialized = 2;
   }

   public static Profile getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Returns the same object as getDefaultInstance; Settings2.getProfile uses this accessor for
    * its null fallback.
    */
   public static Profile getInstance() {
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
                     // This is reached for method 2 and any code outside 1 and 3 to 6: a null arg0
                     // stores 0, anything else stores 1, and the call returns null.
                     this.memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                     arg0 = null;
                  } else {
                     arg0 = DEFAULT_INSTANCE;
                  }
               } else {
                  arg0 = new app.wire.MessageOrigin(9);
               }
            } else {
               arg0 = new Profile();
            }
         } else {
            // The schema table passes the classes i0_2, Version and f0_2 to RawMessageInfo along
            // with the default instance.
            Object[] objects = new Object[]{"", "", "", "", "", i0_2.class, "", Version.class, "", "", f0_2.class, ""};
            arg0 = new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
         }
      } else {
         arg0 = this.memoizedIsInitialized;
      }

      return arg0;
   }

   public final List getSections() {
      return this.sections_;
   }

   /**
    * A null layout_ means none is set, and the getter then returns g0_2.t() instead of null.
    */
   public final g0_2 getLayout() {
      g0_2 layout = this.layout_;
      if (layout == null) {
         layout = g0_2.t();
      }

      return layout;
   }

   public final String getAuthor() {
      return this.author_;
   }

   public final String getSummary() {
      return this.summary_;
   }

   public final List getAttachments() {
      return this.attachments_;
   }

   public final List getNotes() {
      return this.notes_;
   }

   public final List getTags() {
      return this.tags_;
   }
}
