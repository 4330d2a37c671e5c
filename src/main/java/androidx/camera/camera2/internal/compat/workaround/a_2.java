/*
 * Wraps a capture-session open as an AsyncFunction step, so it can be chained after another
 * future; the constructor keeps the opener, camera device, session configuration and output list
 * for later.
 */
package androidx.camera.camera2.internal.compat.workaround;

import android.hardware.camera2.CameraDevice;

import androidx.camera.camera2.internal.compat.params.SessionConfigurationCompat;
import androidx.camera.core.impl.utils.futures.AsyncFunction;

import java.util.List;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Opens a capture session with the stored arguments when applied; the input is not used.
 */
public final class a_2 implements AsyncFunction {

    public final WaitForRepeatingRequestStart.OpenCaptureSession a;
    public final CameraDevice b;
    public final SessionConfigurationCompat c;
    public final List d;

    public a_2(WaitForRepeatingRequestStart.OpenCaptureSession openCaptureSession, CameraDevice cameraDevice,
               SessionConfigurationCompat config, List outputs) {
        this.a = openCaptureSession;
        this.b = cameraDevice;
        c = config;
        d = outputs;
    }

    @Override
    public final ListenableFuture apply(Object input) {
        // The incoming value is ignored; the future comes straight from the stored opener.
        return a.run(b, c, d);
    }
}
