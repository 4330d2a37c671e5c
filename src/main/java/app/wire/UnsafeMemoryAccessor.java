/*
 * Reads and writes primitive values at raw offsets inside objects through the Unsafe handle passed
 * to UnsafeAccessor. Byte and boolean access picks aligned or unaligned helpers from
 * UnsafeUtil.IS_ALIGNED on every call, while float and double access reuse the inherited int and
 * long accessors by converting bit patterns.
 */
package app.wire;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends UnsafeAccessor {
  public UnsafeMemoryAccessor(Unsafe instance) {
    super(instance);
  }

  @Override
  public final void putByte(Object obj, long offset, byte value) {
    if (UnsafeUtil.IS_ALIGNED) {
      UnsafeUtil.putByteAligned(obj, offset, value);
    } else {
      UnsafeUtil.putByteUnaligned(obj, offset, value);
    }
  }

  @Override
  public final boolean getBoolean(Object obj, long offset) {
    return UnsafeUtil.IS_ALIGNED ? UnsafeUtil.getBooleanAligned(obj, offset) : UnsafeUtil.getBooleanUnaligned(obj, offset);
  }

  @Override
  public final void putBoolean(Object obj, long offset, boolean value) {
    if (UnsafeUtil.IS_ALIGNED) {
      // Booleans are stored as one byte, 1 for true and 0 for false, through the same aligned or
      // unaligned choice as putByte.
      UnsafeUtil.putByteAligned(obj, offset, value ? (byte)1 : 0);
    } else {
      UnsafeUtil.putByteUnaligned(obj, offset, value ? (byte)1 : 0);
    }
  }

  @Override
  public final float getFloat(Object obj, long offset) {
    return Float.intBitsToFloat(getInt(obj, offset));
  }

  @Override
  public final void putFloat(Object obj, long offset, float value) {
    // Float.floatToIntBits maps every NaN to one canonical bit pattern, so a NaN payload is not
    // kept; 1.0f is written as the int 0x3F800000 and getFloat turns that back into 1.0f.
    putInt(obj, offset, Float.floatToIntBits(value));
  }

  @Override
  public final double getDouble(Object obj, long offset) {
    return Double.longBitsToDouble(getLong(obj, offset));
  }

  @Override
  public final void putDouble(Object obj, long offset, double value) {
    // Double.doubleToLongBits likewise collapses every NaN to one pattern, so getDouble returns
    // exactly the value written for every non-NaN double.
    putLong(obj, offset, Double.doubleToLongBits(value));
  }
}
