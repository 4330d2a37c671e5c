/*
 * Encodes a Codabar string with ZXing's writer and decodes row 5 with this package's
 * CodabarReader. The reader must return the text without its A start character and B stop
 * character.
 */
package barcode.oned;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.CodaBarWriter;

import org.junit.Test;

public class CodabarReaderTest {
    @Test
    public void decodesAGeneratedCodabar() throws Exception {
        BitMatrix code = new CodaBarWriter().encode("A40156-$:/.+B", BarcodeFormat.CODABAR, 0, 10);
        Result result = new CodabarReader().decodeRow(5, code.getRow(5, null), null);
        assertEquals("40156-$:/.+", result.getText());
        assertEquals(BarcodeFormat.CODABAR, result.getBarcodeFormat());
    }
}
