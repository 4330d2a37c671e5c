// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree calls, with plain bodies that let the project's code run. There is no real camera here.
package androidx.camera.camera2.interop;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.Executor;

public final class Camera2CameraControl {
    /** Whether the control is active. */
    public boolean a_5;
    /** Whether an update waits for the control to become active. */
    public boolean b;
    public final Camera2CameraControlImpl c;
    /** Runs the control's work. */
    public final Executor d;
    /** Completes the pending update's future. */
    public CallbackToFutureAdapter.Completer<Void> g;

    public Camera2CameraControl(Camera2CameraControlImpl impl, Executor executor) {
        c = impl;
        d = executor;
    }

    public void b(CallbackToFutureAdapter.Completer<Void> completer) {
        updateConfig(completer);
    }

    /**
     * Sends the options when active and completes the completer; otherwise the update waits for
     * activation, and the completer for it.
     */
    public void updateConfig(CallbackToFutureAdapter.Completer<Void> completer) {
        if (a_5) {
            c.updateSessionConfig();
            completer.set(null);
        } else {
            b = true;
            g = completer;
        }
    }
}
