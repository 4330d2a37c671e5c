/*
 * Round-trips text through zxing's DataMatrixWriter and the project's DataMatrixReader. The bit
 * matrix is rasterised into ARGB pixels and binarised. It is then decoded once normally and once
 * with the PURE_BARCODE hint, and both must return the text.
 */
package datamatrix;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixWriter;

import org.junit.Test;

import java.util.Collections;

public class DataMatrixReaderTest {
    @Test
    public void decodesAGeneratedDataMatrixWithAndWithoutThePureHint() throws Exception {
        String text = "TagAlbum 2024-05-01 datamatrix";
        BitMatrix code = new DataMatrixWriter().encode(text, BarcodeFormat.DATA_MATRIX, 0, 0);
        // Drawn at 6 pixels a module inside a white quiet zone of 30 pixels.
        int scale = 6, margin = 30;
        // Each module becomes a 6×6 block, with 30 white pixels on every side; for example, a
        // 14×14 matrix gives 14*6+60 = 144 pixels square.
        int width = code.getWidth() * scale + 2 * margin, height = code.getHeight() * scale + 2 * margin;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Integer division rounds toward zero, so x-margin from -5 to -1 still gives mx 0.
                // That is why x >= margin is tested before the module lookup, while the upper
                // bounds keep the right and bottom margins white.
                int mx = (x - margin) / scale, my = (y - margin) / scale;
                boolean black = x >= margin && y >= margin && mx < code.getWidth() && my < code.getHeight() && code.get(mx, my);
                pixels[y * width + x] = black ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        assertEquals(text, new DataMatrixReader().decode(image).getText());
        assertEquals(text, new DataMatrixReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }
}
