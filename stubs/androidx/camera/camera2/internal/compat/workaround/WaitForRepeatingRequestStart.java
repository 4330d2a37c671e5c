// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree calls, with plain bodies that let the project's code run. There is no real camera here.
package androidx.camera.camera2.internal.compat.workaround;

import android.hardware.camera2.CameraDevice;

import androidx.camera.camera2.internal.compat.params.SessionConfigurationCompat;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public final class WaitForRepeatingRequestStart {
    /** Completes the future that waits for the repeating request to start. */
    public CallbackToFutureAdapter.Completer<Void> d;

    public interface OpenCaptureSession {
        ListenableFuture run(CameraDevice cameraDevice, SessionConfigurationCompat sessionConfigurationCompat,
                List deferrableSurfaces);
    }
}
