package com.google.android.gms.internal.mlkit_vision_barcode;

import android.os.Parcel;

/**
 * Stands for ML Kit's barcode scanner options parcel (not served); ScanService names its type and
 * NativeDetectorCreatorProxy writes it, in a layout that is not known.
 */
public final class zzad {
    public void writeToParcel(Parcel parcel, int flags) {
        throw new UnsupportedOperationException("not known: the parcel layout of zzad");
    }
}
