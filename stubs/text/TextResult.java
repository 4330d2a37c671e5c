// Stand-in for ML Kit's recognized Text (com.google.mlkit.vision.text.Text, not served), as the OCR reads it: the whole
// text, its blocks, their lines (text, confidence) and the lines' elements with their boxes and corners.
package text;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class TextResult {
    public String text = "";
    public List<TextBlock> textBlocks = new ArrayList<>();

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    public static class TextBlock {
        public List<TextLine> lines = new ArrayList<>();
    }

    public static class TextLine {
        public String text = "";
        public float confidence;
        public List<TextElement> elements = new ArrayList<>();
    }

    public static class TextElement {
        public String text = "";
        public Rect boundingBox = new Rect();
        public Point[] cornerPoints = new Point[0];

        public String getText() {
            return text;
        }
    }
}
