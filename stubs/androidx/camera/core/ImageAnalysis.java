// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree calls, with plain bodies that let the project's code run. There is no real camera here.
package androidx.camera.core;

import android.graphics.Matrix;
import android.util.Size;

public final class ImageAnalysis {
    public interface Analyzer {
        void analyze(ImageProxy image);

        default Size getTargetResolutionOverride() {
            return o_2.b(this);
        }

        default int getTargetCoordinateSystem() {
            return o_2.a(this);
        }

        default void updateTransform(Matrix matrix) {
            o_2.c(this, matrix);
        }
    }
}
