package app.proto;

import java.util.List;

public final class RenderConfig extends jb {
 private static final RenderConfig DEFAULT_INSTANCE;
 private long duration_;
 private float offsetX_;
 private float offsetY_;
 private int bitField0_;
 private byte memoizedIsInitialized = 2;
 private float radius_;
 private float blur_;
 private float spread_;
 private long timingA_;
 private long timingB_;
 private float opacity_;
 private qb stops_ = yc.d;
 private qb entries_;
 private qb filters_;
 private de transform_;

 static {
  RenderConfig model = new RenderConfig();
  DEFAULT_INSTANCE = model;
  mb.m(RenderConfig.class, model);
 }

 public RenderConfig() {
  qb emptyList = this.stops_;
  this.entries_ = emptyList;
  this.filters_ = emptyList;
 }

 @Override
 public final Object o(int i2, Object obj, Object obj2) {
  switch (i2 - 1) {
   case 0:
       return Byte.valueOf(memoizedIsInitialized);
   case 2:
       Object[] fieldInfo = {"", "", "", ke.class, "", "", "", "", "", ge.class, "", be.class,
               "", "", "", "", ""};
       return new zc(DEFAULT_INSTANCE,
               "",
               fieldInfo);
   case 3:
       return new RenderConfig();
   case 4:
       return new ee(0);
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
        return this.transform_ == null ? de.w() : this.transform_;
 }

 public final List getFilters() {
        return filters_;
 }

 public final List getStops() {
        return stops_;
 }

 public final boolean hasOpacity() {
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
