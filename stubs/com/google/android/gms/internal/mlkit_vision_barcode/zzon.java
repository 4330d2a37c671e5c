package com.google.android.gms.internal.mlkit_vision_barcode;

import android.graphics.Point;

/** Stands for ML Kit's barcode parcel (not served): the values BarcodeDataCreator reads, parcel fields 1 to 15. */
public final class zzon {
    public final int field1;
    public final String field2;
    public final String field3;
    public final byte[] field4;
    public final Point[] field5;
    public final int field6;
    public final zzog field7;
    public final zzoj field8;
    public final zzok field9;
    public final zzom field10;
    public final zzol field11;
    public final zzoh field12;
    public final zzod field13;
    public final zzoe field14;
    public final zzof field15;

    public zzon(int field1, String field2, String field3, byte[] field4, Point[] field5, int field6, zzog field7,
            zzoj field8, zzok field9, zzom field10, zzol field11, zzoh field12, zzod field13, zzoe field14,
            zzof field15) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
        this.field6 = field6;
        this.field7 = field7;
        this.field8 = field8;
        this.field9 = field9;
        this.field10 = field10;
        this.field11 = field11;
        this.field12 = field12;
        this.field13 = field13;
        this.field14 = field14;
        this.field15 = field15;
    }
}
