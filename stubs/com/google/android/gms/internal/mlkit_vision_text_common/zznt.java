// Stand-in for ML Kit's text-element parcel (com.google.android.gms.internal.mlkit_vision_text_common.zznt), not served.
package com.google.android.gms.internal.mlkit_vision_text_common;

public class zznt {
}
