// Stand-in for ML Kit's text-block parcel (com.google.android.gms.internal.mlkit_vision_text_common.zznv), not served:
// the values TextResultCreator reads, parcel fields 1 to 5.
package com.google.android.gms.internal.mlkit_vision_text_common;

import android.graphics.Rect;

import java.util.List;

public class zznv {
    public final String field1;
    public final Rect field2;
    public final List field3;
    public final String field4;
    public final List field5;

    public zznv(String field1, Rect field2, List field3, String field4, List field5) {
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
    }
}
