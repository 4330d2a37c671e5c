// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree calls, with plain bodies that let the project's code run. There is no real camera here.
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

public interface CameraControl {
    ListenableFuture<Void> enableTorch(boolean torch);

    final class OperationCanceledException extends Exception {
        public OperationCanceledException(String message) {
            super(message);
        }
    }
}
