// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree calls, with plain bodies that let the project's code run. There is no real camera here.
package androidx.camera.core;

import android.graphics.Matrix;
import android.util.Size;

/** The default answers of {@link ImageAnalysis.Analyzer}: no resolution override, the original coordinates. */
public final class o_2 {
    public static int a(ImageAnalysis.Analyzer analyzer) {
        return 0;
    }

    public static Size b(ImageAnalysis.Analyzer analyzer) {
        return null;
    }

    public static void c(ImageAnalysis.Analyzer analyzer, Matrix matrix) {
    }
}
