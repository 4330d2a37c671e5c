package app.wire;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteOrder;
import sun.misc.Unsafe;

/**
 * Stands for protobuf-lite's UnsafeUtil (package-private in protobuf-javalite), as the runtime copies call it: the
 * JDK's Unsafe, whether array and buffer-address access are there, the byte array base offset, the memory accessor
 * (the tree's UnsafeMemoryAccessor), and a byte or boolean read or written through the int word that holds it, the
 * byte's place in the word by the platform's byte order (IS_ALIGNED: big-endian).
 */
public final class UnsafeUtil {
    private static final Unsafe UNSAFE = loadUnsafe();
    public static final boolean IS_ALIGNED = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    public static final boolean hasArrayAccess = UNSAFE != null;
    public static final boolean hasMemoryAccess = UNSAFE != null && bufferAddressField() != null;
    public static final int BYTE_BASE = UNSAFE == null ? -1 : UNSAFE.arrayBaseOffset(byte[].class);
    public static final UnsafeAccessor memory = UNSAFE == null ? null : new UnsafeMemoryAccessor(UNSAFE);

    private UnsafeUtil() {
    }

    private static Unsafe loadUnsafe() {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static Field bufferAddressField() {
        try {
            return Buffer.class.getDeclaredField("address");
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    public static Object getObject(Object obj, long offset) {
        return memory.getObject(obj, offset);
    }

    private static byte getByte(Object obj, long offset, int shift) {
        return (byte) (UNSAFE.getInt(obj, offset & ~3L) >>> shift);
    }

    private static void putByte(Object obj, long offset, byte value, int shift) {
        int word = UNSAFE.getInt(obj, offset & ~3L);
        UNSAFE.putInt(obj, offset & ~3L, (word & ~(0xFF << shift)) | ((value & 0xFF) << shift));
    }

    private static int bigEndianShift(long offset) {
        return ((~(int) offset) & 3) << 3;
    }

    private static int littleEndianShift(long offset) {
        return (((int) offset) & 3) << 3;
    }

    public static void putByteAligned(Object obj, long offset, byte value) {
        putByte(obj, offset, value, bigEndianShift(offset));
    }

    public static void putByteUnaligned(Object obj, long offset, byte value) {
        putByte(obj, offset, value, littleEndianShift(offset));
    }

    public static boolean getBooleanAligned(Object obj, long offset) {
        return getByte(obj, offset, bigEndianShift(offset)) != 0;
    }

    public static boolean getBooleanUnaligned(Object obj, long offset) {
        return getByte(obj, offset, littleEndianShift(offset)) != 0;
    }
}
