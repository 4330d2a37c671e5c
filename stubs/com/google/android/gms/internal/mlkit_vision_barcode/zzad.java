package com.google.android.gms.internal.mlkit_vision_barcode;

/** Stands for ML Kit's barcode scanner options parcel (not served); ScanService only names its type. */
public final class zzad {
}
