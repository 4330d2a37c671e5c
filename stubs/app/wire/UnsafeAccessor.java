package app.wire;

import sun.misc.Unsafe;

/**
 * Stands for protobuf-lite's UnsafeUtil.MemoryAccessor (package-private in protobuf-javalite): field access through
 * sun.misc.Unsafe, the word-sized reads and writes done here, the rest by each platform's accessor.
 */
public abstract class UnsafeAccessor {
    public final Unsafe unsafe;

    public UnsafeAccessor(Unsafe unsafe) {
        this.unsafe = unsafe;
    }

    public final int getInt(Object obj, long offset) {
        return unsafe.getInt(obj, offset);
    }

    public final void putInt(Object obj, long offset, int value) {
        unsafe.putInt(obj, offset, value);
    }

    public final long getLong(Object obj, long offset) {
        return unsafe.getLong(obj, offset);
    }

    public final void putLong(Object obj, long offset, long value) {
        unsafe.putLong(obj, offset, value);
    }

    public final Object getObject(Object obj, long offset) {
        return unsafe.getObject(obj, offset);
    }

    public final void putObject(Object obj, long offset, Object value) {
        unsafe.putObject(obj, offset, value);
    }

    /**
     * Unlike protobuf-javalite's MemoryAccessor, which declares an abstract getByte(Object, long)
     * beside putByte, this stub declares no byte read, only the write.
     */
    public abstract void putByte(Object obj, long offset, byte value);

    public abstract boolean getBoolean(Object obj, long offset);

    public abstract void putBoolean(Object obj, long offset, boolean value);

    public abstract float getFloat(Object obj, long offset);

    public abstract void putFloat(Object obj, long offset, float value);

    public abstract double getDouble(Object obj, long offset);

    public abstract void putDouble(Object obj, long offset, double value);
}
