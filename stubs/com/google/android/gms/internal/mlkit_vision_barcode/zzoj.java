package com.google.android.gms.internal.mlkit_vision_barcode;

import android.os.Parcelable;

import parcel.UnknownLayoutCreator;

/** Stands for an ML Kit barcode parcel (not served) that BarcodeDataCreator reads through its CREATOR: its layout is not known. */
public final class zzoj {
    public static final Parcelable.Creator<zzoj> CREATOR = new UnknownLayoutCreator<>("zzoj", zzoj[]::new);
}
