// Stand-in for ML Kit's text-block parcel (com.google.android.gms.internal.mlkit_vision_text_common.zznv), not served.
package com.google.android.gms.internal.mlkit_vision_text_common;

public class zznv {
}
