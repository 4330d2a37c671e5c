// Stand-in for ML Kit's recognized text line (com.google.mlkit.vision.text.Text.Line), not served; this tree names it
// ocr.result.TextBlock where app.ads.TextResultConverter builds it from a line parcel.
package ocr.result;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

public class TextBlock {
    public TextBlock(String text, Rect boundingBox, List<Point> cornerPoints, String language, Matrix matrix) {
    }
}
