package com.google.android.gms.internal.mlkit_vision_barcode;

/** Stands for an ML Kit barcode parcel (not served): the values BarcodeInfoCreator reads, parcel fields 2 and 3. */
public final class zzm {
    public final int field2;
    public final String field3;

    public zzm(int field2, String field3) {
        this.field2 = field2;
        this.field3 = field3;
    }
}
