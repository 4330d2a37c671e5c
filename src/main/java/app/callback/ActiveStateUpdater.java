/*
 * Sets the active state on a Camera2CameraControl and runs as a Runnable, holding the control and
 * the target state from construction. It does work only when the stored state actually changes.
 * Turning active may push a session config update. Turning inactive cancels any held completer and
 * drops the reference to it.
 */
package app.callback;

import app.ads.AdUtils;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class ActiveStateUpdater implements Runnable {
    public final Camera2CameraControl control;
    public final boolean active;

    public ActiveStateUpdater(Camera2CameraControl control, boolean active) {
        this.control = control;
        this.active = active;
    }

    @Override
    public final void run() {
        Camera2CameraControl c2cc = this.control;
        boolean active = this.active;
        if (c2cc.a_5 != active) {
            c2cc.a_5 = active;
            if (active) {
                if (c2cc.b) {
                    c2cc.c.updateSessionConfig();
                    c2cc.b = false;
                }
            } else {
                CallbackToFutureAdapter.Completer<Void> completer = c2cc.g;
                if (completer != null) {
                    AdUtils.cancelCompleter("The camera control has became inactive.", completer);
                    // Nulling the field makes a later deactivation skip the cancel, so the same
                    // completer is not cancelled twice.
                    c2cc.g = null;
                }
            }
        }
    }
}
