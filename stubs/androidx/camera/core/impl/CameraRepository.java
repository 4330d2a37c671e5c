// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree calls, with plain bodies that let the project's code run. There is no real camera here.
package androidx.camera.core.impl;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashSet;
import java.util.Set;

public final class CameraRepository {
    public final Object mCamerasLock = new Object();
    public final Set<CameraInternal> mReleasingCameras = new HashSet<>();
    public CallbackToFutureAdapter.Completer<Void> mDeinitCompleter;
    public ListenableFuture<Void> mDeinitFuture;
}
