// Stand-in for ML Kit's TextRecognizer client (not served): recognizes the text of an image.
package textrec;

import com.google.android.gms.tasks.Task;

import frame.FrameImage;
import text.TextResult;

public interface TextRecognizer {
    Task<TextResult> process(FrameImage image);
}
