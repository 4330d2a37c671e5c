// Stand-in for ML Kit's recognized Text (com.google.mlkit.vision.text.Text and its TextBlock), not served; this tree
// names it vision.RecognizedText where ObjectAdapter maps text-block parcels into blocks.
package vision;

import android.graphics.Matrix;

import com.google.android.gms.internal.mlkit_vision_text_common.zznv;

public class RecognizedText {
    public static class Block {
        public Block(zznv source, Matrix matrix) {
        }
    }
}
