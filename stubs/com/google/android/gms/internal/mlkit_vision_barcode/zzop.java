package com.google.android.gms.internal.mlkit_vision_barcode;

/** Stands for an ML Kit barcode parcel (not served): the value BarcodeOptionsCreator reads, parcel field 1. */
public final class zzop {
    public final int field1;

    public zzop(int field1) {
        this.field1 = field1;
    }
}
