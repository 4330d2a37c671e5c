// Stand-in for ML Kit's text-line parcel (com.google.android.gms.internal.mlkit_vision_text_common.zzr), not served:
// the line's corner points (b), text (d) and language (f), as app.ads.TextResultConverter reads them.
package com.google.android.gms.internal.mlkit_vision_text_common;

import android.graphics.Point;

public class zzr {
    public Point[] b;
    public String d;
    public String f;
}
