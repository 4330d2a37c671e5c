package app.collect;

import android.os.IInterface;

/** Stands for the Play-services face detector interface of ML Kit (not served); FaceDetectorService only names its type. */
public interface RemoteFaceDetector extends IInterface {
}
