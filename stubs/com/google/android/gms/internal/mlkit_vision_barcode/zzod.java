package com.google.android.gms.internal.mlkit_vision_barcode;

import android.os.Parcelable;

import app.model2.BarcodeDataCreator2;

/** Stands for an ML Kit barcode parcel (not served): the values BarcodeDataCreator2 reads, parcel fields 1 to 7. */
public final class zzod {
    public static final Parcelable.Creator<zzod> CREATOR = new BarcodeDataCreator2();

    public final String field1;
    public final String field2;
    public final String field3;
    public final String field4;
    public final String field5;
    public final zzoc field6;
    public final zzoc field7;

    public zzod(String field1, String field2, String field3, String field4, String field5, zzoc field6, zzoc field7) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
        this.field6 = field6;
        this.field7 = field7;
    }
}
