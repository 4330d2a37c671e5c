package qrdecoder;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * The 15-bit format information of a QR symbol: error-correction level (1 to 4 for L, M, Q, H)
 * and data mask. Each copy is a BCH(15,5) codeword XORed with 0x5412; a copy within 3 bits of a
 * valid codeword is accepted.
 */
public final class FormatInfo {
    public static final int FORMAT_INFO_MASK = 0x5412;

    public final int errorLevel;
    public final int maskIndex;

    public FormatInfo(int data) {
        this.errorLevel = ErrorCorrectionLevel.forBits((data >> 3) & 0x03).ordinal() + 1;
        this.maskIndex = data & 0x07;
    }

    /**
     * Tries the two copies as read and then, for symbols written without the format mask, XORed
     * with it. Returns null when neither is close to a valid codeword.
     */
    public static FormatInfo decode(int formatBits1, int formatBits2) {
        FormatInfo info = decodeMasked(formatBits1, formatBits2);
        if (info != null) {
            return info;
        }
        return decodeMasked(formatBits1 ^ FORMAT_INFO_MASK, formatBits2 ^ FORMAT_INFO_MASK);
    }

    private static FormatInfo decodeMasked(int formatBits1, int formatBits2) {
        int bestDistance = Integer.MAX_VALUE;
        int bestData = 0;
        for (int data = 0; data < 32; data++) {
            int codeword = bchCode(data, 10, 0x537) ^ FORMAT_INFO_MASK;
            int distance = Math.min(Integer.bitCount(formatBits1 ^ codeword), Integer.bitCount(formatBits2 ^ codeword));
            if (distance < bestDistance) {
                bestDistance = distance;
                bestData = data;
            }
        }
        return bestDistance <= 3 ? new FormatInfo(bestData) : null;
    }

    /**
     * The data followed by the remainder of data * x^eccBits divided by the generator polynomial.
     */
    static int bchCode(int data, int eccBits, int generator) {
        int generatorLength = 32 - Integer.numberOfLeadingZeros(generator);
        int remainder = data << eccBits;
        int length;
        while ((length = 32 - Integer.numberOfLeadingZeros(remainder)) >= generatorLength) {
            remainder ^= generator << (length - generatorLength);
        }
        return (data << eccBits) | remainder;
    }
}
