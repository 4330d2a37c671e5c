package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

import android.graphics.Rect;
import android.os.Parcelable;

import java.util.List;

import parcel.UnknownLayoutCreator;

/**
 * Stands for ML Kit's bundled text-element parcel (not served): the text, box, corner points and language that
 * TransactionConverter gives it; its creator is not in the tree, so its parcel layout is not known.
 */
public final class zbsy {
    public static final Parcelable.Creator<zbsy> CREATOR = new UnknownLayoutCreator<>("zbsy", zbsy[]::new);

    public final String text;
    public final Rect box;
    public final List cornerPoints;
    public final String language;

    public zbsy(String text, Rect box, List cornerPoints, String language) {
        this.text = text;
        this.box = box;
        this.cornerPoints = cornerPoints;
        this.language = language;
    }
}
