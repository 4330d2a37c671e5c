// Stand-in for ML Kit's InputImage (not served), as the QR decode builds it: a bitmap and the rotation to apply to it.
package app.barcode;

import android.graphics.Bitmap;

public class ImageInput {
    public final Bitmap bitmap;
    public final int rotation;

    private ImageInput(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation;
    }

    public static ImageInput fromBitmap(Bitmap bitmap, int rotation) {
        return new ImageInput(bitmap, rotation);
    }
}
