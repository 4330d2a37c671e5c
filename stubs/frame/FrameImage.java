// Stand-in for ML Kit's InputImage (not served), as the OCR builds it: a bitmap and the rotation to apply to it.
package frame;

import android.graphics.Bitmap;

public class FrameImage {
    public final Bitmap bitmap;
    public final int rotation;

    private FrameImage(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation;
    }

    public static FrameImage fromBitmap(Bitmap bitmap, int rotation) {
        return new FrameImage(bitmap, rotation);
    }
}
