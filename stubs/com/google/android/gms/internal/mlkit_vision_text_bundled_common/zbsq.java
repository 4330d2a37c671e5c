package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

/**
 * Stands for ML Kit's bundled frame-metadata parcel (not served): the width (b), height (c), image format (d) and
 * timestamp in milliseconds (e) that ImageFrameConverter reads.
 */
public final class zbsq {
    public final int b;
    public final int c;
    public final int d;
    public final long e;

    public zbsq(int b, int c, int d, long e) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
