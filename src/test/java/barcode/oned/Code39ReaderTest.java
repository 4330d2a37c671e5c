/*
 * Encodes Code 39 symbols with ZXing's writer and decodes row 5 of each with this package's
 * Code39Reader. Read without checking, the check character stays in the text. Read with checking,
 * it is verified and stripped, and a symbol whose last character is wrong throws
 * ChecksumException.
 */
package barcode.oned;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code39Writer;

import org.junit.Test;

public class Code39ReaderTest {
    @Test
    public void decodesAGeneratedCode39AndChecksItsCheckDigit() throws Exception {
        // "TAG-ALBUM 42" sums to 229, so its check character is 229 % 43 = 14, 'E'.
        BitMatrix code = new Code39Writer().encode("TAG-ALBUM 42E", BarcodeFormat.CODE_39, 0, 10);
        assertEquals("TAG-ALBUM 42E", new Code39Reader(false).decodeRow(5, code.getRow(5, null), null).getText());
        assertEquals("TAG-ALBUM 42", new Code39Reader(true).decodeRow(5, code.getRow(5, null), null).getText());

        // The plus sign is a valid Code 39 character but not the expected E, so only the check can
        // fail.
        BitMatrix wrong = new Code39Writer().encode("TAG-ALBUM 42+", BarcodeFormat.CODE_39, 0, 10);
        try {
            new Code39Reader(true).decodeRow(5, wrong.getRow(5, null), null);
            throw new AssertionError("a wrong check character was accepted");
        } catch (ChecksumException expected) {
        }
    }
}
