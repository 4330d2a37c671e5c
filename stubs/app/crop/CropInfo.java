// Stand-in for ML Kit's Barcode (not served), as the QR decode and the image viewer read it: the zxing result the
// code was decoded into (source, its text) and the code's bounding box in the image (cropRect).
package app.crop;

import android.graphics.Rect;

import com.google.zxing.Result;

public class CropInfo {
    public final Result source;
    public final Rect cropRect;

    public CropInfo(Result source, Rect cropRect) {
        this.source = source;
        this.cropRect = cropRect;
    }
}
