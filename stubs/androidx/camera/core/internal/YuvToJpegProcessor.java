// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree calls, with plain bodies that let the project's code run. There is no real camera here.
package androidx.camera.core.internal;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class YuvToJpegProcessor {
    /** Guards the close state. */
    public final Object b = new Object();
    /** Completes the close future. */
    public CallbackToFutureAdapter.Completer<Void> i;
}
