package album.model;

public class FloatPoint {
    public long packed;
    public float xCoord;
    public float yCoord;
    public String tag;
    public int quality;
    public int width, height, rotation;
    public int kind;

    @SuppressWarnings("unused")
    public FloatPoint(float x, float y) {
        xCoord = x;
        yCoord = y;
        // y goes in the upper 32 bits and x in the lower. The long constructor unpacks this
        // layout.
        packed = (((long) Float.floatToIntBits(yCoord)) << 32) + (Float.floatToIntBits(xCoord));
    }

    public FloatPoint(long packed) {
        this.packed = packed;
        long lower = 0x00000000FFFFFFFFL;
        // The low 32 bits are the raw float bits of x and the high 32 bits those of y. x was added
        // sign-extended, so it is taken off again before y is read.
        xCoord = Float.intBitsToFloat((int) (packed & lower));
        long upper = 0xFFFFFFFF00000000L;
        yCoord = Float.intBitsToFloat((int) (((packed - (int) packed) & upper) >> 32));
    }
}
