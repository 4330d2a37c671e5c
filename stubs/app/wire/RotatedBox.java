package app.wire;

/**
 * Stands for the rotated box message of ML Kit's vision-kit pipeline (not served): a box's origin
 * corner, size and rotation in degrees, as GeometryUtils reads them.
 */
public final class RotatedBox {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final float angle;

    public RotatedBox(int x, int y, int width, int height, float angle) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.angle = angle;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getAngle() {
        return angle;
    }
}
