// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree and zxing-lite call. The camera is stubs/device/FileCamera.java.
package androidx.camera.core;

/** A point of the preview to focus on, in the preview's coordinates. */
public class MeteringPoint {
    public final float x;
    public final float y;

    public MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
