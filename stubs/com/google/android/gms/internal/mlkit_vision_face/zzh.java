package com.google.android.gms.internal.mlkit_vision_face;

/** Stands for ML Kit's face detector options parcel (not served); FaceDetectorService only names its type. */
public final class zzh {
}
