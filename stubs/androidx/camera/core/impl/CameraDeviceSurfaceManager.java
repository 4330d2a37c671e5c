// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree calls, with plain bodies that let the project's code run. There is no real camera here.
package androidx.camera.core.impl;

import android.content.Context;

import androidx.camera.core.InitializationException;

import java.util.Set;

public interface CameraDeviceSurfaceManager {
    interface Provider {
        CameraDeviceSurfaceManager newInstance(Context context, Object cameraManager, Set availableCameraIds)
                throws InitializationException;
    }
}
