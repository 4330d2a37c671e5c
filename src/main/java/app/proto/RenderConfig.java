/*
 * Protobuf lite message with float, long and list fields, whose shared default instance is created
 * and registered when the class loads. The runtime drives it through dynamicMethod, which returns
 * the memoized initialization byte, the message schema, a new instance, a MessageOrigin or the
 * default instance depending on the requested operation; the getters read the fields directly.
 */
package app.proto;

import app.wire.EmptyLists;
import app.wire.GeneratedMessageBase;
import app.wire.MessageOrigin;
import app.wire.RawMessageInfo;
import com.google.protobuf.Internal;
import java.util.List;

public final class RenderConfig extends GeneratedMessageBase {
 private static final RenderConfig DEFAULT_INSTANCE;
 private long duration_;
 private float offsetX_;
 private float offsetY_;
 private int bitField0_;
 /**
  * Starts at 2; the default case of dynamicMethod overwrites it with 0 when obj is null and 1
  * otherwise.
  */
 private byte memoizedIsInitialized = 2;
 private float radius_;
 private float blur_;
 private float spread_;
 private long timingA_;
 private long timingB_;
 private float opacity_;
 private Internal.ProtobufList stops_ = EmptyLists.EMPTY;
 private Internal.ProtobufList entries_;
 private Internal.ProtobufList filters_;
 private de transform_;

 static {
  RenderConfig model = new RenderConfig();
  DEFAULT_INSTANCE = model;
  GeneratedMessageBase.registerDefaultInstance(RenderConfig.class, model);
 }

 public RenderConfig() {
  // All three list fields start as the same shared empty list.
  Internal.ProtobufList emptyList = this.stops_;
  this.entries_ = emptyList;
  this.filters_ = emptyList;
 }

 @Override
 public final Object dynamicMethod(int i2, Object obj, Object obj2) {
  // Operations are numbered from 1, so case 0 is operation 1; operation 2 and any number above 6
  // fall to the default case.
  switch (i2 - 1) {
   case 0:
       return Byte.valueOf(memoizedIsInitialized);
   case 2:
       Object[] fieldInfo = {"", "", "", ke.class, "", "", "", "", "", ge.class, "", be.class,
               "", "", "", "", ""};
       return new RawMessageInfo(DEFAULT_INSTANCE,
               "",
               fieldInfo);
   case 3:
       return new RenderConfig();
   case 4:
       return new MessageOrigin(0);
   case 5:
       return DEFAULT_INSTANCE;
   default:
       memoizedIsInitialized = obj == null ? (byte) 0 : (byte) 1;
       return null;
  }
 }

 public static RenderConfig getDefaultInstance() {
  return DEFAULT_INSTANCE;
 }

 public static RenderConfig getDefaultInstanceLite() {
  return DEFAULT_INSTANCE;
 }

 public final de getTransform() {
        // An unset transform reads as de.w() rather than null.
        return this.transform_ == null ? de.w() : this.transform_;
 }

 public final List getFilters() {
        return filters_;
 }

 public final List getStops() {
        return stops_;
 }

 public final boolean hasOpacity() {
        // Opacity presence is bit 1 (value 2) of bitField0_.
        return (bitField0_ & 2) != 0;
 }

 public final float getRadius() {
        return radius_;
 }

 public final float getOffsetY() {
        return offsetY_;
 }

 public final float getOffsetX() {
        return offsetX_;
 }

 public final float getBlur() {
        return blur_;
 }

 public final long getDuration() {
        return duration_;
 }
}
