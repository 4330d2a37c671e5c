// Stand-in for ML Kit's ChineseTextRecognizerOptions (not served): the executor to recognize on, null for ML Kit's
// own.
package options;

import java.util.concurrent.Executor;

public class RecognizerOptions {
    public final Executor executor;

    public RecognizerOptions(Executor executor) {
        this.executor = executor;
    }
}
