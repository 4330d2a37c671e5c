// Stand-in for ML Kit's text-recognition component (not served), as TextRecognitionProcessor reaches it through
// mlkit.ComponentRegistry: taskProvider gives the recognition engine for a set of options, executorSelector the
// executor. ML Kit's Chinese model isn't here: the engine is Tesseract (org.bytedeco:tesseract) with Debian's
// simplified-Chinese and English data (tesseract-ocr-chi-sim, tesseract-ocr-eng); it fails with "not available"
// when the data isn't installed. The HMS text analyzer stand-in and the Tencent Cloud OCR's (tencentcloud.OcrServer)
// hand on to the same engine.
package recognition;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

import com.google.mlkit.common.sdkinternal.ExecutorSelector;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.tesseract.ResultIterator;
import org.bytedeco.tesseract.TessBaseAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;

import frame.FrameImage;
import options.RecognizerOptions;
import text.TextResult;

import static org.bytedeco.tesseract.global.tesseract.RIL_BLOCK;
import static org.bytedeco.tesseract.global.tesseract.RIL_TEXTLINE;
import static org.bytedeco.tesseract.global.tesseract.RIL_WORD;

public class RecognizerFactory {
    public final TaskProvider taskProvider = new TaskProvider();
    public final ExecutorSelector executorSelector = new ExecutorSelector();

    public static class TaskProvider {
        public Engine get(RecognizerOptions options) {
            return new Engine();
        }
    }

    public static class Engine {
        /** Debian's tessdata folder (/usr/share/tesseract-ocr/VERSION/tessdata) that holds both languages. */
        private static String tessdata() {
            File[] versions = new File("/usr/share/tesseract-ocr").listFiles();
            for (File version : versions == null ? new File[0] : versions) {
                File dir = new File(version, "tessdata");
                if (new File(dir, "chi_sim.traineddata").isFile() && new File(dir, "eng.traineddata").isFile()) {
                    return dir.getPath();
                }
            }
            return null;
        }

        /** The text of the image turned upright, in blocks of lines (their text and confidence) of words with their boxes. */
        public TextResult recognize(FrameImage image) throws Exception {
            String data = tessdata();
            if (data == null) {
                throw new Exception("Text recognition is not available: Tesseract's chi_sim and eng data are not installed");
            }
            Bitmap bitmap = image.bitmap;
            if (image.rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(image.rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            byte[] gray = new byte[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                gray[i] = (byte) ((((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000);
            }
            try (TessBaseAPI api = new TessBaseAPI()) {
                if (api.Init(data, "chi_sim+eng") != 0) {
                    throw new Exception("Text recognition is not available: Tesseract could not load " + data);
                }
                // no spaces between Chinese characters
                api.SetVariable("preserve_interword_spaces", "1");
                api.SetImage(gray, width, height, 1, width);
                TextResult result = new TextResult();
                BytePointer text = api.GetUTF8Text();
                result.text = text == null ? "" : text.getString(StandardCharsets.UTF_8).trim();
                ResultIterator words = api.GetIterator();
                TextResult.TextBlock block = null;
                TextResult.TextLine line = null;
                int[] l = new int[1], t = new int[1], r = new int[1], b = new int[1];
                while (words != null && !words.isNull()) {
                    BytePointer word = words.GetUTF8Text(RIL_WORD);
                    if (word != null && words.BoundingBox(RIL_WORD, l, t, r, b)) {
                        if (block == null || words.IsAtBeginningOf(RIL_BLOCK)) {
                            result.textBlocks.add(block = new TextResult.TextBlock());
                            line = null;
                        }
                        if (line == null || words.IsAtBeginningOf(RIL_TEXTLINE)) {
                            block.lines.add(line = new TextResult.TextLine());
                            BytePointer lineText = words.GetUTF8Text(RIL_TEXTLINE);
                            line.text = lineText == null ? "" : lineText.getString(StandardCharsets.UTF_8).trim();
                            // Tesseract's line confidence runs from 0 to 100; dividing by 100
                            // brings it into the 0 to 1 range of ML Kit's Text.Line confidence.
                            line.confidence = words.Confidence(RIL_TEXTLINE) / 100;
                        }
                        TextResult.TextElement element = new TextResult.TextElement();
                        element.text = word.getString(StandardCharsets.UTF_8);
                        element.boundingBox.set(l[0], t[0], r[0], b[0]);
                        // These are always the corners of the axis-aligned box, clockwise from
                        // top-left, so a slanted word's points carry no angle, unlike ML Kit,
                        // whose corner points follow the slant of the text.
                        element.cornerPoints = new Point[]{new Point(l[0], t[0]), new Point(r[0], t[0]),
                                new Point(r[0], b[0]), new Point(l[0], b[0])};
                        line.elements.add(element);
                    }
                    if (!words.Next(RIL_WORD)) {
                        break;
                    }
                }
                api.End();
                return result;
            }
        }
    }
}
