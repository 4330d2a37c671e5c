/*
 * Decodes one Code 39 symbol from a single image row. decodeRow slides a nine-run window along the
 * row until toNarrowWidePattern reports the start pattern with enough white before it. It then
 * reads nine runs per character with recordPattern, looking up each narrow/wide pattern in
 * CHARACTER_ENCODINGS and taking the character at the same index of the alphabet string, until the
 * stop pattern. Next it checks the white after the stop, optionally verifies and strips a
 * modulo-43 check character, and returns the text with the midpoints of the start and stop
 * characters. The counters and text builder are instance buffers reused by every call.
 */
package barcode.oned;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.OneDReader;

import java.util.Arrays;
import java.util.Map;

public final class Code39Reader extends OneDReader {
    /**
     * Entry i is the nine-bit narrow/wide pattern of character i of the alphabet string used in
     * decodeRow, first run in the highest bit.
     */
    public static final int[] CHARACTER_ENCODINGS = {52, 289, 97, 352, 49, 304, 112, 37, 292, 100, 265, 73, 328, 25, 280, 88, 13, 268, 76, 28, 259, 67, 322, 19, 274, 82, 7, 262, 70, 22, 385, 193, 448, 145, 400, 208, 133, 388, 196, 168, 162, 138, 42};
    /**
     * Nine run widths, five bars and four spaces alternating from a bar: one character.
     */
    public final int[] counters;
    /**
     * When true, the last character before the stop is verified as a check character and then
     * removed.
     */
    public final boolean usingCheckDigit;
    public final StringBuilder decodeRowResult;

    public Code39Reader(boolean usingCheckDigit) {
        this.usingCheckDigit = usingCheckDigit;
        this.decodeRowResult = new StringBuilder(20);
        this.counters = new int[9];
    }

    @Override
    public Result decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints) throws ChecksumException, NotFoundException {
        int[] theCounters = this.counters;
        Arrays.fill(theCounters, 0);
        StringBuilder sb = this.decodeRowResult;
        sb.setLength(0);
        int end = row.getSize();
        // Scanning starts at the first black pixel, so even window indices are bars.
        int position = row.getNextSet(0);
        int length = theCounters.length;
        int patternStart = position;
        boolean isWhite = false;
        int counterPosition = 0;
        while (position < end) {
            if (row.get(position) != isWhite) {
                theCounters[counterPosition]++;
            } else {
                // Once the window is full and a tenth run begins, the nine runs are tested as a
                // start pattern. The white area checked before it spans half the window's width,
                // clipped at the row's left edge, so a start 40 pixels wide needs 20 white pixels
                // before it.
                if (counterPosition == length - 1) {
                    // 148 is the narrow/wide pattern of the '*' start/stop character.
                    if (toNarrowWidePattern(theCounters) == 148 && row.isRange(Math.max(0, patternStart - ((position - patternStart) / 2)), patternStart, false)) {
                        int[] start = {patternStart, position};
                        // start keeps the span of the start pattern for the left result point;
                        // reading resumes at the next bar after it.
                        int nextStart = row.getNextSet(start[1]);
                        int rowEnd = row.getSize();
                        while (true) {
                            // recordPattern refills all nine counters from nextStart.
                            OneDReader.recordPattern(row, nextStart, theCounters);
                            int pattern = toNarrowWidePattern(theCounters);
                            if (pattern < 0) {
                                throw NotFoundException.getNotFoundInstance();
                            }
                            int i = 0;
                            char decodedChar;
                            while (true) {
                                int[] encodings = CHARACTER_ENCODINGS;
                                if (i >= encodings.length) {
                                    // A pattern missing from the table is accepted only as the
                                    // stop pattern.
                                    if (pattern != 148) {
                                        throw NotFoundException.getNotFoundInstance();
                                    }
                                    decodedChar = '*';
                                    break;
                                }
                                if (encodings[i] == pattern) {
                                    decodedChar = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".charAt(i);
                                    break;
                                }
                                i++;
                            }
                            sb.append(decodedChar);
                            // lastEnd is where this character's runs end; followingStart skips the
                            // gap to the next bar, or equals rowEnd when no bar remains.
                            int lastEnd = nextStart;
                            for (int counter : theCounters) {
                                lastEnd += counter;
                            }
                            int followingStart = row.getNextSet(lastEnd);
                            if (decodedChar == '*') {
                                // Drops the stop character from the text; the start pattern was
                                // never appended.
                                sb.setLength(sb.length() - 1);
                                int lastPatternSize = 0;
                                for (int counter : theCounters) {
                                    lastPatternSize += counter;
                                }
                                // The white gap after the stop, followingStart - nextStart -
                                // lastPatternSize, must be at least half the stop's width unless
                                // no bar follows. For a stop 40 pixels wide, the gap must be at
                                // least 20.
                                if (followingStart != rowEnd && ((followingStart - nextStart) - lastPatternSize) << 1 < lastPatternSize) {
                                    throw NotFoundException.getNotFoundInstance();
                                }
                                // The check character is the sum of the alphabet indices of all
                                // earlier characters, modulo 43. For data AB, 10 + 11 = 21, so the
                                // last character must be L.
                                if (this.usingCheckDigit && sb.length() > 0) {
                                    int max = sb.length() - 1;
                                    int total = 0;
                                    for (int j = 0; j < max; j++) {
                                        total += "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".indexOf(this.decodeRowResult.charAt(j));
                                    }
                                    if (sb.charAt(max) != "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".charAt(total % 43)) {
                                        throw ChecksumException.getChecksumInstance();
                                    }
                                    sb.setLength(max);
                                }
                                // Text that is empty, including after a check character has been
                                // stripped, is rejected.
                                if (sb.length() == 0) {
                                    throw NotFoundException.getNotFoundInstance();
                                }
                                String text = sb.toString();
                                // The left point is the middle of the start pattern and the right
                                // point the middle of the stop pattern.
                                float left = (start[1] + start[0]) / 2.0f;
                                ResultPoint[] points = new ResultPoint[2];
                                points[0] = new ResultPoint(left, rowNumber);
                                points[1] = new ResultPoint((lastPatternSize / 2.0f) + nextStart, rowNumber);
                                BarcodeFormat format = BarcodeFormat.CODE_39;
                                return new Result(text, null, points, format);
                            }
                            nextStart = followingStart;
                        }
                    }
                    // No start pattern here: the window slides by one bar and one space, runs 2 to
                    // 8 move down to 0 to 6, and the last two slots are cleared.
                    patternStart += theCounters[0] + theCounters[1];
                    int shifted = counterPosition - 1;
                    System.arraycopy(theCounters, 2, theCounters, 0, shifted);
                    theCounters[shifted] = 0;
                    theCounters[counterPosition] = 0;
                    counterPosition = shifted;
                } else {
                    counterPosition++;
                }
                // The pixel that ended the previous run is the first pixel of the new run, hence
                // width 1.
                theCounters[counterPosition] = 1;
                isWhite = !isWhite;
            }
            position++;
        }
        // Reached when the start pattern never appears with enough white before it.
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Returns a nine-bit pattern with a bit set for each wide run, first run in the highest bit.
     * It returns -1 unless exactly three runs are wide and no wide run is half or more of their
     * total width. The narrow limit rises until three or fewer runs exceed it: for
     * 2,2,3,5,5,2,2,2,5 the first pass finds four runs above 2 and the second finds three above 3,
     * giving bits 32, 16 and 1, pattern 49.
     */
    public static int toNarrowWidePattern(int[] counters) {
        int numCounters = counters.length;
        int maxNarrowCounter = 0;
        while (true) {
            int minCounter = Integer.MAX_VALUE;
            for (int counter : counters) {
                if (counter < minCounter && counter > maxNarrowCounter) {
                    minCounter = counter;
                }
            }
            int wideCounters = 0;
            int totalWideCountersWidth = 0;
            int pattern = 0;
            for (int i = 0; i < numCounters; i++) {
                int counter = counters[i];
                if (counter > minCounter) {
                    pattern |= 1 << ((numCounters - 1) - i);
                    wideCounters++;
                    totalWideCountersWidth += counter;
                }
            }
            // Fewer than three wide runs ends the search, because raising the limit can only
            // remove wide runs. This also covers the case where no run is above the limit.
            if (wideCounters != 3) {
                if (wideCounters > 3) {
                    maxNarrowCounter = minCounter;
                } else {
                    return -1;
                }
            } else {
                for (int i = 0; i < numCounters && wideCounters > 0; i++) {
                    int counter = counters[i];
                    if (counter > minCounter) {
                        wideCounters--;
                        if ((counter << 1) >= totalWideCountersWidth) {
                            return -1;
                        }
                    }
                }
                return pattern;
            }
        }
    }
}
