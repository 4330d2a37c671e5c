/*
 * Builds QR symbols with ZXing's writer at error correction level Q, damages one codeword of each,
 * and also transposes each one. It then checks that QrDecoderFactory decodes both copies back to
 * the original text. The straight decode reports level Q and attaches no extra object. The
 * transposed decode reports through DecoderMetadata that it was read mirrored.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import org.junit.Test;

import java.util.EnumMap;
import java.util.Map;

import qrdecoder.DecoderMetadata;

public class QrDecoderFactoryTest {
    @Test
    public void decodesGeneratedQrCodesDamagedOrMirrored() throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // With a zero margin and a requested size of 0 by 0, the matrix holds exactly one pixel
        // per module, so height minus one is the last module row and column.
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
        // Numeric, alphanumeric, and UTF-8 bytes behind an ECI in a symbol of version 7 or more.
        String[] texts = {"20240501123456", "TAGALBUM:42/%", "相册 TagAlbum " + "https://tagalbum.example/p?id=42 ".repeat(4)};
        for (String text : texts) {
            BitMatrix symbol = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0, hints);
            int last = symbol.getHeight() - 1;
            // Three modules of the first codeword, in the bottom-right corner: one error to correct.
            symbol.flip(last, last);
            symbol.flip(last - 1, last);
            symbol.flip(last, last - 1);
            // Decoding unmasks the grid in place, so the mirrored copy is made first.
            BitMatrix mirrored = new BitMatrix(symbol.getWidth(), symbol.getHeight());
            for (int y = 0; y <= last; y++) {
                for (int x = 0; x <= last; x++) {
                    if (symbol.get(x, y)) {
                        // Swapping x and y reflects the grid across its main diagonal, which gives
                        // a mirror image of the symbol.
                        mirrored.set(y, x);
                    }
                }
            }
            DecoderResult result = new QrDecoderFactory(4).decode(symbol, null);
            assertEquals(text, result.getText());
            assertEquals("Q", result.getECLevel());
            assertNull(result.getOther());

            DecoderResult mirroredResult = new QrDecoderFactory(4).decode(mirrored, null);
            assertEquals(text, mirroredResult.getText());
            // getOther is cast to DecoderMetadata, so a mirrored read must attach an object of
            // that type or the cast throws.
            assertTrue(((DecoderMetadata) mirroredResult.getOther()).mirrored);
        }
    }
}
