/*
 * Decodes one Codabar symbol from a single image row. decodeRow first turns the row into run
 * widths with addCounter, then tries candidate start positions two runs apart, using toPatternChar
 * to classify each seven-run group against the twenty table entries. A candidate must open with a
 * start/stop character behind a quiet zone and is read until a second start/stop character. It
 * must then pass a width check against the narrow and wide averages of bars and spaces before its
 * text and end points are returned. The run buffer, its length and the text builder are instance
 * state reset on every call, so one instance decodes one row at a time.
 */
package barcode.oned;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.OneDReader;

import java.util.Arrays;
import java.util.Map;

public final class CodabarReader extends OneDReader {
    public static final char[] ALPHABET = "0123456789-$:/.+ABCD".toCharArray();
    /**
     * Entry i is the seven-bit wide/narrow pattern of ALPHABET[i] as built by toPatternChar, first
     * run in the highest bit.
     */
    public static final int[] CHARACTER_ENCODINGS = {3, 6, 9, 96, 18, 66, 33, 36, 48, 72, 12, 24, 69, 81, 84, 21, 26, 41, 11, 14};
    public static final char[] STARTEND_ENCODING = {'A', 'B', 'C', 'D'};
    /**
     * Number of valid entries in counters; after the reset in decodeRow, every slot at or beyond
     * it is zero.
     */
    public int counterLength = 0;
    /**
     * Run widths of the current row, alternating white and black and starting with white;
     * addCounter grows it as needed.
     */
    public int[] counters = new int[80];
    /**
     * While decoding, this holds ALPHABET indices stored as chars; they become real characters
     * only after the width check passes.
     */
    public final StringBuilder decodeRowResult = new StringBuilder(20);

    @Override
    public Result decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints) throws NotFoundException {
        // The same arrays are reused across rows, so runs left from the previous row must be
        // discarded first.
        Arrays.fill(this.counters, 0);
        this.counterLength = 0;
        // Scanning starts at the first white pixel, so counters[0] is always a white run and every
        // odd index is a bar.
        int position = row.getNextUnset(0);
        int end = row.getSize();
        // A row with no white pixel has no runs to read.
        if (position >= end) {
            throw NotFoundException.getNotFoundInstance();
        }
        int runLength = 0;
        boolean isWhite = true;
        while (position < end) {
            // The current run grows while the pixel colour matches isWhite; on a change, the
            // finished run is stored and the new run starts at width 1, since the current pixel
            // already belongs to it.
            if (row.get(position) != isWhite) {
                runLength++;
            } else {
                addCounter(runLength);
                isWhite = !isWhite;
                runLength = 1;
            }
            position++;
        }
        // Stores the final run, which reaches the end of the row.
        addCounter(runLength);
        // Start offsets are bar indices 1, 3, 5 and so on, stepped by 2 at the bottom of the loop.
        int startOffset = 1;
        while (startOffset < this.counterLength) {
            int charOffset = toPatternChar(startOffset);
            if (charOffset != -1 && contains(STARTEND_ENCODING, ALPHABET[charOffset])) {
                int patternSize = 0;
                for (int i = startOffset; i < startOffset + 7; i++) {
                    patternSize += this.counters[i];
                }
                // Quiet-zone test: either only the leading white run precedes the candidate, or
                // the white run before it is at least half the character's width. For a start
                // character 20 pixels wide, counters[startOffset - 1] must be at least 10.
                if (startOffset == 1 || this.counters[startOffset - 1] >= patternSize / 2) {
                    int nextStart = startOffset;
                    this.decodeRowResult.setLength(0);
                    // Each character takes seven runs plus one separating run.
                    do {
                        charOffset = toPatternChar(nextStart);
                        // Any unreadable group after a valid start rejects the whole row instead
                        // of moving on to the next start offset.
                        if (charOffset == -1) {
                            throw NotFoundException.getNotFoundInstance();
                        }
                        this.decodeRowResult.append((char) charOffset);
                        nextStart += 8;
                        // Stops at the second start/stop character; the length test keeps the
                        // opening one from ending the loop.
                        if (this.decodeRowResult.length() > 1 && contains(STARTEND_ENCODING, ALPHABET[charOffset])) {
                            break;
                        }
                    } while (nextStart < this.counterLength);
                    int[] counterArray = this.counters;
                    // nextStart now lies one group past the last character, so lastIndex is the
                    // separating white run after it.
                    int lastIndex = nextStart - 1;
                    int trailingWhitespace = counterArray[lastIndex];
                    // Sums the seven runs of the last character, from nextStart - 8 up to but not
                    // including lastIndex.
                    int index = (-8) + nextStart;
                    int lastPatternSize = 0;
                    while (true) {
                        int limit = nextStart - 1;
                        if (index < limit) {
                            lastPatternSize += this.counters[index];
                            index++;
                        } else {
                            // The trailing white run must be at least half the last character's
                            // width, unless it is the final run of the row.
                            if (nextStart >= this.counterLength || trailingWhitespace >= lastPatternSize / 2) {
                                break;
                            }
                            throw NotFoundException.getNotFoundInstance();
                        }
                    }
                    // Categories are 0 narrow bar, 1 narrow space, 2 wide bar and 3 wide space;
                    // sizes totals the widths in each category and counts tallies its runs.
                    int[] sizes = {0, 0, 0, 0};
                    int[] counts = {0, 0, 0, 0};
                    int lastCharIndex = this.decodeRowResult.length() - 1;
                    int charIndex = 0;
                    int pos = startOffset;
                    while (true) {
                        int pattern = CHARACTER_ENCODINGS[this.decodeRowResult.charAt(charIndex)];
                        // Runs are walked from the seventh to the first while the pattern shifts
                        // right, so the lowest pattern bit pairs with run 6; an even or odd j
                        // picks bar or space.
                        for (int j = 6; j >= 0; j--) {
                            int category = (j & 1) + ((pattern & 1) << 1);
                            sizes[category] += this.counters[pos + j];
                            counts[category]++;
                            pattern >>= 1;
                        }
                        if (charIndex >= lastCharIndex) {
                            break;
                        }
                        pos += 8;
                        charIndex++;
                    }
                    // A narrow run may range from 0 to the midpoint of the narrow and wide
                    // averages, and a wide run from that midpoint to about twice the wide average.
                    // If narrow bars total 8 over 4 runs and wide bars total 18 over 3 runs,
                    // narrow bars must lie in [0, 4] and wide bars in [4, 12.5].
                    float[] maxes = new float[4];
                    float[] mins = new float[4];
                    for (int i = 0; i < 2; i++) {
                        mins[i] = 0.0f;
                        int wide = i + 2;
                        float narrowAverage = (float) sizes[i] / counts[i];
                        mins[wide] = ((float) sizes[wide] / counts[wide] + narrowAverage) / 2.0f;
                        maxes[i] = mins[wide];
                        maxes[wide] = (sizes[wide] * 2.0f + 1.5f) / counts[wide];
                    }
                    int checkPos = startOffset;
                    int checkIndex = 0;
                    // This second pass rejects the row if any run falls outside the range of its
                    // category.
                    while (true) {
                        int pattern = CHARACTER_ENCODINGS[this.decodeRowResult.charAt(checkIndex)];
                        for (int j = 6; j >= 0; j--) {
                            int category = (j & 1) + ((pattern & 1) << 1);
                            float size = this.counters[checkPos + j];
                            if (size < mins[category] || size > maxes[category]) {
                                throw NotFoundException.getNotFoundInstance();
                            }
                            pattern >>= 1;
                        }
                        if (checkIndex >= lastCharIndex) {
                            break;
                        }
                        checkPos += 8;
                        checkIndex++;
                    }
                    // Replaces each stored index with its ALPHABET character.
                    for (int i = 0; i < this.decodeRowResult.length(); i++) {
                        StringBuilder sb = this.decodeRowResult;
                        sb.setCharAt(i, ALPHABET[sb.charAt(i)]);
                    }
                    char startChar = this.decodeRowResult.charAt(0);
                    char[] startEnd = STARTEND_ENCODING;
                    if (!contains(startEnd, startChar)) {
                        throw NotFoundException.getNotFoundInstance();
                    }
                    StringBuilder sb2 = this.decodeRowResult;
                    if (!contains(startEnd, sb2.charAt(sb2.length() - 1))) {
                        throw NotFoundException.getNotFoundInstance();
                    }
                    // At least four characters are needed, so a start, a stop and two data
                    // characters make the shortest accepted symbol.
                    if (this.decodeRowResult.length() <= 3) {
                        throw NotFoundException.getNotFoundInstance();
                    }
                    // Without the RETURN_CODABAR_START_END hint, including when hints is null, the
                    // start and stop characters are removed from the text.
                    if (hints == null || !hints.containsKey(DecodeHintType.RETURN_CODABAR_START_END)) {
                        StringBuilder sb3 = this.decodeRowResult;
                        sb3.deleteCharAt(sb3.length() - 1);
                        this.decodeRowResult.deleteCharAt(0);
                    }
                    // left is the summed width of all runs before the start character; the right
                    // edge then adds every run up to, but not including, the trailing white run.
                    int runningCount = 0;
                    for (int i = 0; i < startOffset; i++) {
                        runningCount += this.counters[i];
                    }
                    float left = runningCount;
                    while (startOffset < lastIndex) {
                        runningCount += this.counters[startOffset];
                        startOffset++;
                    }
                    String text = this.decodeRowResult.toString();
                    ResultPoint[] points = new ResultPoint[2];
                    points[0] = new ResultPoint(left, rowNumber);
                    points[1] = new ResultPoint(runningCount, rowNumber);
                    BarcodeFormat format = BarcodeFormat.CODABAR;
                    return new Result(text, null, points, format);
                }
            }
            startOffset += 2;
        }
        // Reached when no start offset yields a valid symbol.
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Linear search; a null array holds nothing and yields false.
     */
    public static boolean contains(char[] array, char key) {
        if (array != null) {
            for (char c : array) {
                if (c == key) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Grows the array to twice the new length as soon as it becomes full, so the next call always
     * has a free slot. With 80 slots, storing the 80th run grows the array to 160.
     */
    public final void addCounter(int width) {
        int[] counterArray = this.counters;
        int length = this.counterLength;
        counterArray[length] = width;
        int newLength = length + 1;
        this.counterLength = newLength;
        if (newLength >= counterArray.length) {
            int[] grown = new int[newLength * 2];
            System.arraycopy(counterArray, 0, grown, 0, newLength);
            this.counters = grown;
        }
    }

    /**
     * Returns the index in CHARACTER_ENCODINGS of the seven runs starting at position, or -1 when
     * fewer than eight runs remain from position or no entry matches.
     */
    public final int toPatternChar(int position) {
        int end = position + 7;
        if (end >= this.counterLength) {
            return -1;
        }
        int[] counterArray = this.counters;
        int minBar = Integer.MAX_VALUE;
        int maxBar = 0;
        for (int j = position; j < end; j += 2) {
            int currentCounter = counterArray[j];
            if (currentCounter < minBar) {
                minBar = currentCounter;
            }
            if (currentCounter > maxBar) {
                maxBar = currentCounter;
            }
        }
        // Bars and spaces get separate thresholds, halfway between their narrowest and widest run.
        // A run counts as wide only if it is strictly above the threshold, so bars of equal width
        // all count as narrow.
        int thresholdBar = (minBar + maxBar) / 2;
        int minSpace = Integer.MAX_VALUE;
        int maxSpace = 0;
        for (int j = position + 1; j < end; j += 2) {
            int currentCounter = counterArray[j];
            if (currentCounter < minSpace) {
                minSpace = currentCounter;
            }
            if (currentCounter > maxSpace) {
                maxSpace = currentCounter;
            }
        }
        int thresholdSpace = (minSpace + maxSpace) / 2;
        int pattern = 0;
        // bit is shifted before each use, so the first run sets 64 and the seventh sets 1. Runs
        // 1,1,1,3,3,1,1 give a threshold of 2 for both bars and spaces; runs 3 and 4 are wide,
        // giving pattern 8 + 4 = 12, the entry at index 10.
        int bit = 128;
        // Even offsets are bars, odd offsets are spaces; wide runs set a bit.
        for (int j = 0; j < 7; j++) {
            int threshold = (j & 1) == 0 ? thresholdBar : thresholdSpace;
            bit >>= 1;
            if (counterArray[position + j] > threshold) {
                pattern |= bit;
            }
        }
        int i = 0;
        while (true) {
            int[] encodings = CHARACTER_ENCODINGS;
            if (i >= encodings.length) {
                return -1;
            }
            if (encodings[i] == pattern) {
                return i;
            }
            i++;
        }
    }
}
