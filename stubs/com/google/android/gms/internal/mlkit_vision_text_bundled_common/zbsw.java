package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

/** Stands for an ML Kit bundled parcel (not served) whose one value (a, its type not known) ImageFrameConverter hands on. */
public final class zbsw {
    public final Object a;

    public zbsw(Object a) {
        this.a = a;
    }
}
