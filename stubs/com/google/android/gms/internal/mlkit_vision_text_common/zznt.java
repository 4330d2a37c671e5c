// Stand-in for ML Kit's text-element parcel (com.google.android.gms.internal.mlkit_vision_text_common.zznt), not served;
// its creator is not in the tree, so its parcel layout is not known.
package com.google.android.gms.internal.mlkit_vision_text_common;

import android.os.Parcelable;

import parcel.UnknownLayoutCreator;

public class zznt {
    public static final Parcelable.Creator<zznt> CREATOR = new UnknownLayoutCreator<>("zznt", zznt[]::new);
}
