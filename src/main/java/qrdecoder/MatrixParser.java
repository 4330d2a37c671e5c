/*
 * Wraps a sampled square module grid and reads its two format copies and, for larger symbols, its
 * two version blocks, taking the best candidate within 3 bit errors. Results are cached in
 * parsedFormat and parsedVersion, so later reads return the cached value even if mirrored has
 * changed. remask depends on a successful readFormat, and mirror rewrites the grid itself.
 */
package qrdecoder;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.Version;

/**
 * Reads the version and format information of a sampled QR symbol. With mirrored set, both are
 * read from the transposed positions.
 */
public final class MatrixParser {
    public final BitMatrix bitMatrix;
    public Version parsedVersion;
    public FormatInfo parsedFormat;
    public boolean mirrored;

    public MatrixParser(BitMatrix bitMatrix) throws FormatException {
        int dimension = bitMatrix.getHeight();
        // Valid sizes are 21, 25, 29 and so on, which is what "at least 21 and dimension % 4 == 1"
        // checks.
        if (dimension < 21 || (dimension & 0x03) != 1) {
            throw FormatException.getFormatInstance();
        }
        this.bitMatrix = bitMatrix;
    }

    private int copyBit(int i, int j, int bits) {
        // Appends the module as the new lowest bit, so the first bit read ends up as the most
        // significant one.
        boolean bit = mirrored ? bitMatrix.get(j, i) : bitMatrix.get(i, j);
        return bit ? (bits << 1) | 0x1 : bits << 1;
    }

    /**
     * Reads the copy around the top-left finder and the copy split between the two other finders.
     */
    public FormatInfo readFormat() throws FormatException {
        if (parsedFormat != null) {
            return parsedFormat;
        }
        int formatBits1 = 0;
        // The first copy steps over index 6 on each arm, where the timing pattern runs: 6 + 1 + 1
        // + 1 + 6 = 15 bits.
        for (int i = 0; i < 6; i++) {
            formatBits1 = copyBit(i, 8, formatBits1);
        }
        formatBits1 = copyBit(7, 8, formatBits1);
        formatBits1 = copyBit(8, 8, formatBits1);
        formatBits1 = copyBit(8, 7, formatBits1);
        for (int j = 5; j >= 0; j--) {
            formatBits1 = copyBit(8, j, formatBits1);
        }
        int dimension = bitMatrix.getHeight();
        int formatBits2 = 0;
        // The second copy takes 7 bits along one line and 8 along the other, which again makes 15.
        for (int j = dimension - 1; j >= dimension - 7; j--) {
            formatBits2 = copyBit(8, j, formatBits2);
        }
        for (int i = dimension - 8; i < dimension; i++) {
            formatBits2 = copyBit(i, 8, formatBits2);
        }
        parsedFormat = FormatInfo.decode(formatBits1, formatBits2);
        if (parsedFormat != null) {
            return parsedFormat;
        }
        throw FormatException.getFormatInstance();
    }

    /**
     * Versions up to 6 follow from the dimension. Larger ones carry an 18-bit BCH(18,6) version
     * block next to the top-right finder and another next to the bottom-left one.
     */
    public Version readVersion() throws FormatException {
        if (parsedVersion != null) {
            return parsedVersion;
        }
        int dimension = bitMatrix.getHeight();
        // Example: dimension 45 gives (45 - 17) / 4 = 7, so the version blocks must be read, while
        // dimension 41 gives 6 and is settled by size alone.
        int provisionalVersion = (dimension - 17) / 4;
        if (provisionalVersion <= 6) {
            return Version.getVersionForNumber(provisionalVersion);
        }
        int versionBits = 0;
        int min = dimension - 11;
        for (int j = 5; j >= 0; j--) {
            for (int i = dimension - 9; i >= min; i--) {
                versionBits = copyBit(i, j, versionBits);
            }
        }
        Version version = decodeVersion(versionBits);
        // The version must also fit the grid's size, so a block that lies within 3 bits of the
        // wrong version is rejected.
        if (version != null && version.getDimensionForVersion() == dimension) {
            parsedVersion = version;
            return version;
        }
        versionBits = 0;
        for (int i = 5; i >= 0; i--) {
            for (int j = dimension - 9; j >= min; j--) {
                versionBits = copyBit(i, j, versionBits);
            }
        }
        version = decodeVersion(versionBits);
        if (version != null && version.getDimensionForVersion() == dimension) {
            parsedVersion = version;
            return version;
        }
        throw FormatException.getFormatInstance();
    }

    private static Version decodeVersion(int versionBits) {
        int bestDistance = Integer.MAX_VALUE;
        int bestVersion = 0;
        for (int number = 7; number <= 40; number++) {
            // Each candidate is the 6-bit version number followed by 12 check bits, 18 bits in
            // all, compared to the bits read by their Hamming distance.
            int distance = Integer.bitCount(versionBits ^ FormatInfo.bchCode(number, 12, 0x1F25));
            if (distance < bestDistance) {
                bestDistance = distance;
                bestVersion = number;
            }
        }
        // Only a strictly smaller distance replaces the best, so a tie keeps the lower version.
        return bestDistance <= 3 ? Version.getVersionForNumber(bestVersion) : null;
    }

    /**
     * Applies the data mask again, which undoes an earlier unmasking.
     */
    public void remask() {
        // Without a decoded format there is no mask index, so the grid is left as it is.
        if (parsedFormat == null) {
            return;
        }
        int dimension = bitMatrix.getHeight();
        MaskPattern.values()[parsedFormat.maskIndex].unmask(bitMatrix, dimension);
    }

    /**
     * Transposes the grid in place, turning a mirrored symbol into a normal one.
     */
    public void mirror() {
        for (int x = 0; x < bitMatrix.getWidth(); x++) {
            for (int y = x + 1; y < bitMatrix.getHeight(); y++) {
                // Only pairs with y > x are visited, and each unequal pair is flipped both ways,
                // which swaps the two modules.
                if (bitMatrix.get(x, y) != bitMatrix.get(y, x)) {
                    bitMatrix.flip(y, x);
                    bitMatrix.flip(x, y);
                }
            }
        }
    }
}
