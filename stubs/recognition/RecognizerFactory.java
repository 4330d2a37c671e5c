// Stand-in for ML Kit's text-recognition component (not served), as TextRecognitionProcessor reaches it through
// mlkit.ComponentRegistry: taskProvider gives the recognition engine for a set of options, executorSelector the
// executor. ML Kit's model isn't here, so the engine only fails with "not available".
package recognition;

import com.google.mlkit.common.sdkinternal.ExecutorSelector;

import frame.FrameImage;
import options.RecognizerOptions;
import text.TextResult;

public class RecognizerFactory {
    public final TaskProvider taskProvider = new TaskProvider();
    public final ExecutorSelector executorSelector = new ExecutorSelector();

    public static class TaskProvider {
        public Engine get(RecognizerOptions options) {
            return new Engine();
        }
    }

    public static class Engine {
        public TextResult recognize(FrameImage image) throws Exception {
            throw new Exception("Text recognition is not available: ML Kit's text model is not in this build");
        }
    }
}
