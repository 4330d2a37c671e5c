package com.google.android.gms.internal.mlkit_vision_barcode;

import android.os.Parcelable;

import parcel.UnknownLayoutCreator;

/** Stands for an ML Kit barcode parcel (not served) that BarcodeDataCreator reads through its CREATOR: its layout is not known. */
public final class zzok {
    public static final Parcelable.Creator<zzok> CREATOR = new UnknownLayoutCreator<>("zzok", zzok[]::new);
}
