package com.google.mlkit.vision.common.internal;

import android.graphics.Bitmap;

import java.io.Closeable;

/**
 * Stand-in for ML Kit's MobileVisionBase (ML Kit is not served): the base of its detectors. b is
 * process(bitmap, rotation): the task it returns has the detector's result, or its failure, at once.
 */
public abstract class MobileVisionBase<T> implements Closeable {
    public b1.p b(Bitmap bitmap, int rotation) {
        try {
            return new b1.p(detect(bitmap, rotation), null);
        } catch (Exception e) {
            return new b1.p(null, e);
        }
    }

    protected abstract T detect(Bitmap bitmap, int rotation);

    @Override
    public void close() {
    }
}
