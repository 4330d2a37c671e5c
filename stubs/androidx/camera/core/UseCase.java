// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree and zxing-lite call. The camera is stubs/device/FileCamera.java.
package androidx.camera.core;

/** A use of the bound camera's frames: its preview or their analysis. */
public abstract class UseCase {
}
