// Stand-in for ML Kit's text-block parcel (com.google.android.gms.internal.mlkit_vision_text_common.zzl), not served:
// the block's line parcels (a), corner points (b), text (e) and language (g), as vision.text.ResultConverter reads them.
package com.google.android.gms.internal.mlkit_vision_text_common;

import android.graphics.Point;

public class zzl {
    public zzr[] a;
    public Point[] b;
    public String e;
    public String g;
}
