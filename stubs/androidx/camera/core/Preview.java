// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree and zxing-lite call. The camera is stubs/device/FileCamera.java.
package androidx.camera.core;

import android.graphics.Bitmap;

/** The camera's preview: each frame goes to the surface provider (a PreviewView shows it). */
public final class Preview extends UseCase {
    public SurfaceProvider surfaceProvider;

    public interface SurfaceProvider {
        /** Called on the main thread with each frame. */
        void onFrame(Bitmap frame);
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
