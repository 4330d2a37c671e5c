// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree and zxing-lite call. The camera is stubs/device/FileCamera.java.
package androidx.camera.core;

import android.graphics.Matrix;
import android.util.Size;

import java.util.concurrent.Executor;

/** The analysis of the camera's frames: each frame goes to the analyzer on its executor. */
public final class ImageAnalysis extends UseCase {
    public Executor executor;
    public Analyzer analyzer;

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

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

    public static final class Builder {
        /** 0 keeps only the latest frame: the camera waits until the analyzer closes a frame. */
        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
