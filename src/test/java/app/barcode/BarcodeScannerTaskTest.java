/*
 * Runs BarcodeScannerTask on Robolectric bitmaps and captures what its BarcodeCallback delivers in
 * two fields. scan hands the scanner's output for a bitmap to the task, then polls until either
 * field is set, so the tests read the fields only after scan returns. One image holds a QR code
 * drawn at a known offset; the other is blank.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.crop.CropInfo;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerTaskTest {
    /**
     * Set by onSuccess and null until the task reports; the polling loop in scan waits on this
     * field.
     */
    private List<CropInfo> found;
    private Exception failed;

    private void scan(Bitmap bitmap) throws Exception {
        BarcodeScannerTask task = new BarcodeScannerTask(RuntimeEnvironment.getApplication(), new BarcodeCallback() {
            @Override
            public void onSuccess(List<CropInfo> list) {
                found = list;
            }

            @Override
            public void onFailure(Exception e) {
                failed = e;
            }
        });
        task.process(task.scanner.process(ImageInput.fromBitmap(bitmap, 0)), SystemClock.elapsedRealtime());
        // Up to 100 rounds of a 50 ms sleep plus a main looper idle allow about five seconds for
        // the callback. If neither field is set by then, the assertions fail on a null list.
        for (int i = 0; i < 100 && found == null && failed == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void findsTheQrCodeOfAnImageWithItsBox() throws Exception {
        BitMatrix m = new QRCodeWriter().encode("https://example.org/album", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++)
                if (m.get(x, y)) bitmap.setPixel(x + 100, y + 50, Color.BLACK);
        scan(bitmap);
        assertEquals(1, found.size());
        assertEquals("https://example.org/album", found.get(0).source.getText());
        assertNotNull(found.get(0).cropRect);
        assertTrue(found.get(0).cropRect.left >= 100 && found.get(0).cropRect.bottom <= 350);
    }

    @Test
    public void anImageWithoutCodesGivesAnEmptyList() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        scan(bitmap);
        assertEquals(0, found.size());
    }
}
