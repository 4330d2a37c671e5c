/*
 * Holds a settings message that gathers many sub-messages (Profile, Version, Contact, Metadata and
 * others), two enum-backed ints, byte and text fields, and two item lists. It is registered with
 * GeneratedMessageBase at class load. The has methods track whether each sub-message is present by
 * one bit in bitField0_. The matching getters substitute each type's default instance for null.
 * Enum getters decode the stored raw number and report 1 for anything their enum maps to 0, while
 * the schema table gives LabelVerifier and StatusVerifier to RawMessageInfo to check those
 * numbers. setItem writes into items_ after making sure the list can be modified.
 */
package app.model;

import java.util.List;
import java.util.Objects;

import app.wire.EmptyLists;
import app.wire.RawMessageInfo;
import app.wire.GeneratedMessageBase;
import com.google.protobuf.ByteString;
import com.google.protobuf.Internal;
import s0.i0_2;
import s0.q1_2;
import s0.v1_2;
import app.wire.MessageFactory;

public final class Settings2 extends GeneratedMessageBase implements MessageFactory {
   private static final Settings2 DEFAULT_INSTANCE = new Settings2();
   private int bitField0_;
   private int labelType_;
   private int status_;
   private Profile profile_;
   private Version version_;
   private i0_2 info_;
   private Palette palette_;
   private Range range_;
   private Bounds bounds_;
   private Geometry geometry_;
   private Contact contact_;
   private Options options_;
   private Metadata metadata_;
   private double scale_;
   /**
    * Starts at 2 and is what method 1 returns; unmatched method codes set it to 0 or 1.
    */
   private byte memoizedIsInitialized = 2;
   /**
    * Field initializers run before the constructor body, so extraData_ there receives this same
    * ByteString.EMPTY object.
    */
   private ByteString data_ = ByteString.EMPTY;
   private String title_ = "";
   private Internal.ProtobufList items_;
   private v1_2 values_;
   private String subtitle_;
   private Internal.ProtobufList extraItems_;
   private boolean enabled_;
   private ByteString extraData_;

   static {
      GeneratedMessageBase.registerDefaultInstance(Settings2.class, DEFAULT_INSTANCE);
   }

   public Settings2() {
      Internal.ProtobufList emptyList = EmptyLists.EMPTY;
      this.items_ = emptyList;
      // values_ starts as q1_2.d rather than null.
      this.values_ = q1_2.d;
      this.subtitle_ = "";
      this.extraItems_ = emptyList;
      // enabled_ starts true, unlike Java's false default for a boolean field.
      this.enabled_ = true;
      this.extraData_ = this.data_;
   }

   /**
    * Replaces the element at index in settings.items_. A null item throws NullPointerException
    * before any copy is made. Index must already lie within the list, as List.set requires.
    */
   public static void setItem(Settings2 settings, int index, Item item) {
      Objects.requireNonNull(item);
      Internal.ProtobufList items = settings.items_;
      // Replace an immutable list by a growable copy before writing to it
      if (!items.isModifiable()) {
         // The copy's capacity is 10 for an empty list, otherwise double the size: 3 elements give
         // room for 6.
         int size = items.size();
         settings.items_ = items.mutableCopyWithCapacity(size == 0 ? 10 : size + size);
      }

      settings.items_.set(index, item);
   }

   @Override
   public final Object dynamicMethod(int method, Object arg0, Object arg1) {
      int index = method - 1;
      if (index != 0) {
         if (index != 2) {
            if (index != 3) {
               if (index != 4) {
                  if (index != 5) {
                     this.memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                     arg0 = null;
                  } else {
                     arg0 = DEFAULT_INSTANCE;
                  }
               } else {
                  // In this slot Settings2 returns a new Settings2Builder, where the other records
                  // return a MessageOrigin.
                  arg0 = new Settings2Builder(null);
               }
            } else {
               arg0 = new Settings2();
            }
         } else {
            // LabelVerifier and StatusVerifier sit in the table alongside the two enum fields, so
            // raw numbers their enums map to 0 fail the range check.
            Object[] objects = new Object[]{"", "", LabelVerifier.INSTANCE, "", "", "", StatusVerifier.INSTANCE, "", "", "", "", "", "", "", Item.class, "", "", Item.class, "", "", "", "", "", "", "", ""};
            arg0 = new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
         }
      } else {
         arg0 = this.memoizedIsInitialized;
      }

      return arg0;
   }

   public static Settings2 getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public final Geometry getGeometry() {
      Geometry geometry = this.geometry_;
      return geometry == null ? Geometry.getDefaultInstance() : geometry;
   }

   public final Palette getPalette() {
      Palette palette = this.palette_;
      return palette == null ? Palette.getDefaultInstance() : palette;
   }

   public final Bounds getBounds() {
      Bounds bounds = this.bounds_;
      return bounds == null ? Bounds.getDefaultInstance() : bounds;
   }

   public final Range getRange() {
      Range range = this.range_;
      return range == null ? Range.getDefaultInstance() : range;
   }

   public final ByteString getData() {
      return this.data_;
   }

   public final String getTitle() {
      return this.title_;
   }

   public final List getItems() {
      return this.items_;
   }

   /**
    * Each has method tests one bit of bitField0_: contact 0x800, options 0x1000, geometry 0x400,
    * bounds 0x200, range 0x100, palette 0x80, info 0x40, version 0x20 and profile 0x10.
    */
   public final boolean hasContact() {
      return (this.bitField0_ & 0x800) != 0;
   }

   public final boolean hasProfile() {
      return (this.bitField0_ & 0x10) != 0;
   }

   public final boolean hasOptions() {
      return (this.bitField0_ & 0x1000) != 0;
   }

   public final boolean hasVersion() {
      return (this.bitField0_ & 0x20) != 0;
   }

   public final boolean hasGeometry() {
      return (this.bitField0_ & 0x400) != 0;
   }

   public final boolean hasInfo() {
      return (this.bitField0_ & 0x40) != 0;
   }

   public final boolean hasPalette() {
      return (this.bitField0_ & 0x80) != 0;
   }

   public final boolean hasBounds() {
      return (this.bitField0_ & 0x200) != 0;
   }

   public final boolean hasRange() {
      return (this.bitField0_ & 0x100) != 0;
   }

   /**
    * If labelType_ holds a number that LabelTypeEnum.fromNumber maps to 0, the getter returns 1
    * instead; getStatus does the same with StatusEnum.
    */
   public final int getLabelType() {
      int value = LabelTypeEnum.fromNumber(this.labelType_);
      return value == 0 ? 1 : value;
   }

   public final int getStatus() {
      int value = StatusEnum.fromNumber(this.status_);
      return value == 0 ? 1 : value;
   }

   public final int getItemsCount() {
      return this.items_.size();
   }

   /**
    * A null info_ falls back to i0_2.t().
    */
   public final i0_2 getInfo() {
      i0_2 info = this.info_;
      return info == null ? i0_2.t() : info;
   }

   public final Contact getContact() {
      Contact contact = this.contact_;
      return contact == null ? Contact.getDefaultInstance() : contact;
   }

   public final Profile getProfile() {
      Profile profile = this.profile_;
      // Falls back through Profile.getInstance, the same object as Profile.getDefaultInstance;
      // getVersion likewise uses Version.getInstance.
      return profile == null ? Profile.getInstance() : profile;
   }

   public final Options getOptions() {
      Options options = this.options_;
      return options == null ? Options.getDefaultInstance() : options;
   }

   public final Version getVersion() {
      Version version = this.version_;
      return version == null ? Version.getInstance() : version;
   }
}
