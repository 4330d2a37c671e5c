// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree and zxing-lite call. The camera is stubs/device/FileCamera.java.
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    boolean hasFlashUnit();

    /** TorchState: 0 off, 1 on. */
    LiveData<Integer> getTorchState();

    LiveData<ZoomState> getZoomState();
}
