package qrdecoder;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Map;

import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitSource;
import com.google.zxing.common.CharacterSetECI;
import com.google.zxing.common.StringUtils;

/**
 * Reads the characters of one data segment of a QR bit stream into a StringBuilder. A value out of
 * its mode's range throws FormatException; running out of bits throws IllegalArgumentException
 * from BitSource.
 */
public final class SegmentParser {
    public static final char[] ALPHANUMERIC_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:".toCharArray();

    private SegmentParser() {
    }

    /**
     * GB 2312 characters, 13 bits each.
     */
    public static void parseHanzi(BitSource bits, StringBuilder result, int count) throws FormatException {
        result.append(decodeText(readDoubleByteChars(bits, count, 0x060, 0x00A00, 0x0A1A1, 0x0A6A1), "GB2312"));
    }

    /**
     * Shift JIS characters, 13 bits each.
     */
    public static void parseKanji(BitSource bits, StringBuilder result, int count) throws FormatException {
        result.append(decodeText(readDoubleByteChars(bits, count, 0x0C0, 0x01F00, 0x08140, 0x0C140), "SJIS"));
    }

    /**
     * Each 13-bit value is a row and a column of rowLength; the two-byte code adds lowOffset below
     * split and highOffset from it on.
     */
    private static byte[] readDoubleByteChars(BitSource bits, int count, int rowLength, int split, int lowOffset, int highOffset) {
        byte[] buffer = new byte[2 * count];
        for (int i = 0; i < count; i++) {
            int twoBytes = bits.readBits(13);
            int assembled = ((twoBytes / rowLength) << 8) | (twoBytes % rowLength);
            assembled += assembled < split ? lowOffset : highOffset;
            buffer[2 * i] = (byte) (assembled >> 8);
            buffer[2 * i + 1] = (byte) assembled;
        }
        return buffer;
    }

    /**
     * Bytes in the charset of the current ECI, or in the one guessed from the bytes (and hints)
     * when no ECI was given. Each byte segment is also kept raw in byteSegments.
     */
    public static void parseBytes(BitSource bits, StringBuilder result, int count, CharacterSetECI currentEci,
                                  Collection<byte[]> byteSegments, Map<DecodeHintType, ?> hints) throws FormatException {
        byte[] readBytes = new byte[count];
        for (int i = 0; i < count; i++) {
            readBytes[i] = (byte) bits.readBits(8);
        }
        String encoding = currentEci == null ? StringUtils.guessEncoding(readBytes, hints) : currentEci.name();
        result.append(decodeText(readBytes, encoding));
        byteSegments.add(readBytes);
    }

    /**
     * Pairs of characters in 11 bits, a last single one in 6. With FNC1 in effect, "%" stands for
     * the GS separator and "%%" for a percent sign.
     */
    public static void parseAlphanumeric(BitSource bits, StringBuilder result, int count, boolean fc1InEffect) throws FormatException {
        int start = result.length();
        while (count > 1) {
            int nextTwoChars = bits.readBits(11);
            result.append(toAlphanumericChar(nextTwoChars / 45));
            result.append(toAlphanumericChar(nextTwoChars % 45));
            count -= 2;
        }
        if (count == 1) {
            result.append(toAlphanumericChar(bits.readBits(6)));
        }
        if (fc1InEffect) {
            for (int i = start; i < result.length(); i++) {
                if (result.charAt(i) == '%') {
                    if (i < result.length() - 1 && result.charAt(i + 1) == '%') {
                        result.deleteCharAt(i + 1);
                    } else {
                        result.setCharAt(i, (char) 0x1D);
                    }
                }
            }
        }
    }

    /**
     * Groups of three digits in 10 bits, then two in 7 or one in 4.
     */
    public static void parseNumeric(BitSource bits, StringBuilder result, int count) throws FormatException {
        while (count >= 3) {
            int threeDigits = bits.readBits(10);
            if (threeDigits >= 1000) {
                throw FormatException.getFormatInstance();
            }
            result.append(toAlphanumericChar(threeDigits / 100));
            result.append(toAlphanumericChar((threeDigits / 10) % 10));
            result.append(toAlphanumericChar(threeDigits % 10));
            count -= 3;
        }
        if (count == 2) {
            int twoDigits = bits.readBits(7);
            if (twoDigits >= 100) {
                throw FormatException.getFormatInstance();
            }
            result.append(toAlphanumericChar(twoDigits / 10));
            result.append(toAlphanumericChar(twoDigits % 10));
        } else if (count == 1) {
            int digit = bits.readBits(4);
            if (digit >= 10) {
                throw FormatException.getFormatInstance();
            }
            result.append(toAlphanumericChar(digit));
        }
    }

    private static char toAlphanumericChar(int value) throws FormatException {
        if (value >= ALPHANUMERIC_CHARS.length) {
            throw FormatException.getFormatInstance();
        }
        return ALPHANUMERIC_CHARS[value];
    }

    private static String decodeText(byte[] bytes, String encoding) throws FormatException {
        try {
            return new String(bytes, encoding);
        } catch (UnsupportedEncodingException ignored) {
            throw FormatException.getFormatInstance();
        }
    }
}
