/*
 * A b_2 built from a PipelineSpec under a fixed name, tagged with the key that VkpTextDetector
 * compares to decide on reuse.
 */
package vision.text;

import com.google.android.libraries.vision.visionkit.pipeline.alt.b_2;

import app.wire.PipelineSpec;

public final class OcrPipeline extends b_2 {
  public final String cacheKey;

  public OcrPipeline(PipelineSpec spec, String cacheKey) {
    super(spec, "mlkit_google_ocr_pipeline");
    this.cacheKey = cacheKey;
  }
}
