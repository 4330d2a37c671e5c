// Stand-in for ML Kit's recognized Text (com.google.mlkit.vision.text.Text and its TextBlock and Line), not served;
// this tree names it result.TextResult where vision.text.ResultConverter maps block and line parcels into them.
package result;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.internal.mlkit_vision_text_common.zznr;

import java.util.List;

public class TextResult {
    public static class Block {
        public Block(String text, Rect boundingBox, List<Point> cornerPoints, String language, Matrix matrix, List lines) {
        }
    }

    public static class Line {
        public Line(zznr source, Matrix matrix) {
        }
    }
}
