// Stand-in for ML Kit's text-line parcel (com.google.android.gms.internal.mlkit_vision_text_common.zznr), not served;
// vision.text.ResultConverter only hands it to result.TextResult.Line.
package com.google.android.gms.internal.mlkit_vision_text_common;

public class zznr {
}
