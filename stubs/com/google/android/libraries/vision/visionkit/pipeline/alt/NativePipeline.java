// Stand-in for ML Kit vision-kit's native pipeline calls (not served; the native library isn't here): the calls
// b_2 makes on a native handle, which no pipeline here has.
package com.google.android.libraries.vision.visionkit.pipeline.alt;

public final class NativePipeline {
    private static UnsupportedOperationException notKnown() {
        return new UnsupportedOperationException("not known: the native vision-kit pipeline");
    }

    public void start(long handle) {
        throw notKnown();
    }

    public void waitUntilIdle(long handle) {
        throw notKnown();
    }

    public boolean stop(long handle) {
        throw notKnown();
    }

    public void close(long handle, long d, long e, long f) {
        throw notKnown();
    }

    public void c() {
        throw notKnown();
    }
}
