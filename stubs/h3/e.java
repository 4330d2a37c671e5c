package h3;

import java.util.concurrent.Executor;

/**
 * Stand-in for ML Kit's FaceDetectorOptions (not served): landmark, contour, classification and
 * performance modes, tracking, minimum face size, executor.
 */
public class e {
    public final int landmarkMode, contourMode, classificationMode, performanceMode;
    public final boolean trackingEnabled;
    public final float minFaceSize;
    public final Executor executor;

    public e(int landmarkMode, int contourMode, int classificationMode, int performanceMode,
             boolean trackingEnabled, float minFaceSize, Executor executor) {
        this.landmarkMode = landmarkMode;
        this.contourMode = contourMode;
        this.classificationMode = classificationMode;
        this.performanceMode = performanceMode;
        this.trackingEnabled = trackingEnabled;
        this.minFaceSize = minFaceSize;
        this.executor = executor;
    }
}
