// Stand-in for ML Kit vision-kit's native pipeline (com.google.android.libraries.vision.visionkit.pipeline.alt, not
// served), as vision.text.VkpTextDetector drives it through OcrPipeline: its native calls (b), the native handle (c)
// and the handles close releases (d, e, f). The native library isn't here, so a pipeline made from a spec gets no
// native handle (c stays 0): VkpTextDetector answers it as a pipeline that was not initialized.
package com.google.android.libraries.vision.visionkit.pipeline.alt;

import app.wire.PipelineSpec;

public class b_2 {
    public final NativePipeline b = new NativePipeline();
    public long c;
    public long d;
    public long e;
    public long f;

    public b_2(PipelineSpec spec, String name) {
    }
}
