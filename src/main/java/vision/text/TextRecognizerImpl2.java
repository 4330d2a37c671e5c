/*
 * Recognizer holding the context and model directory it was given; its detector starts out null.
 */
package vision.text;

import android.content.Context;

import androidx.annotation.Nullable;

import app.wire.RecognizerBase;

public final class TextRecognizerImpl2 extends RecognizerBase {
  public final Context context;
  public final String modelDir;

  @Nullable
  public VkpTextDetector detector;

  public TextRecognizerImpl2(Context context, String modelDir) {
    this.context = context;
    this.modelDir = modelDir;
  }
}
