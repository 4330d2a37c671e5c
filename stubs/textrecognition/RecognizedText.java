// Stand-in for ML Kit's recognized Text (com.google.mlkit.vision.text.Text and its Element), not served; this tree
// names it textrecognition.RecognizedText.
package textrecognition;

import android.graphics.Matrix;

import com.google.android.gms.internal.mlkit_vision_text_common.zznt;

public class RecognizedText {
    public static class Segment {
        public Segment(zznt source, Matrix matrix) {
        }
    }
}
