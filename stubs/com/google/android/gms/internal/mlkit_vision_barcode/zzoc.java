package com.google.android.gms.internal.mlkit_vision_barcode;

import android.os.Parcelable;

import app.model2.BarcodeCreator;

/** Stands for an ML Kit barcode parcel (not served): the values BarcodeCreator reads, parcel fields 1 to 8. */
public final class zzoc {
    public static final Parcelable.Creator<zzoc> CREATOR = new BarcodeCreator();

    public final int field1;
    public final int field2;
    public final int field3;
    public final int field4;
    public final int field5;
    public final int field6;
    public final boolean field7;
    public final String field8;

    public zzoc(int field1, int field2, int field3, int field4, int field5, int field6, boolean field7, String field8) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
        this.field6 = field6;
        this.field7 = field7;
        this.field8 = field8;
    }
}
