package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;

/** Stand-in for the HMS ML Kit input frame. */
public class MLFrame {
    public final Bitmap bitmap;

    MLFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static MLFrame fromBitmap(Bitmap bitmap) {
        return new MLFrame(bitmap);
    }
}
