// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree calls, with plain bodies that let the project's code run. There is no real camera here.
package androidx.camera.camera2.internal;

import android.content.Context;

import androidx.camera.core.CameraUnavailableException;
import androidx.camera.core.impl.CameraDeviceSurfaceManager;

import java.util.Set;

public final class Camera2DeviceSurfaceManager implements CameraDeviceSurfaceManager {
    public Camera2DeviceSurfaceManager(Context context, Object cameraManager, Set availableCameraIds)
            throws CameraUnavailableException {
    }
}
