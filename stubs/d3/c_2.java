// Stand-in for ML Kit's barcode-scanning component (not served), as BarcodeScannerTask reaches it through
// mlkit.ComponentRegistry: a gives the detector for a set of options (a zxing reader set to those decode hints), b the
// executor.
package d3;

import com.google.mlkit.common.sdkinternal.ExecutorSelector;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;

import java.util.Map;

public class c_2 {
    public final Detectors a = new Detectors();
    public final ExecutorSelector b = new ExecutorSelector();

    public static class Detectors {
        public MultiFormatReader b(Map<DecodeHintType, ?> options) {
            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(options);
            return reader;
        }
    }
}
