/*
 * Read-only view of one detected barcode: nullable bounds, text and points, plus integer count and
 * format values.
 */
package barcode;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.Nullable;

public interface BarcodeFrame {
    @Nullable
    Rect getBounds();

    int getCount();

    @Nullable
    String getText();

    @Nullable
    Point[] getPoints();

    int getFormat();
}
