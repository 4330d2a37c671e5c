// Stand-in for ML Kit's text recognizer options parcel (com.google.android.gms.internal.mlkit_vision_text_common.zzp),
// not served; TextEngineService only names its type.
package com.google.android.gms.internal.mlkit_vision_text_common;

public final class zzp {
}
