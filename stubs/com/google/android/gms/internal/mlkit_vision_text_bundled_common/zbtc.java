package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

import java.util.List;

/** Stands for ML Kit's bundled text-recognition result parcel (not served): the text and its blocks, as VkpResult makes it. */
public final class zbtc {
    public final String text;
    public final List blocks;

    public zbtc(String text, List blocks) {
        this.text = text;
        this.blocks = blocks;
    }
}
