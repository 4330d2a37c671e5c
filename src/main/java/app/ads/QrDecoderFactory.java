/*
 * Plays one of three roles, each depending on what the delegate field holds. For QR decoding,
 * decode passes a MatrixParser to decodeMatrix. decodeMatrix unmasks the modules, reads the
 * codewords, de-interleaves them into blocks, repairs each block through correctBytes, and parses
 * the data segments into text. Decoding needs the int constructor with 4, because correctBytes
 * casts the delegate to StatementWrapper. get builds per-priority scheduling delays around a clock
 * taken from a ValueProvider delegate, and convert wraps a text element using a Matrix delegate. A
 * delegate of the wrong type makes the call fail with ClassCastException.
 */
package app.ads;

import android.graphics.Matrix;

import com.google.android.gms.internal.mlkit_vision_text_common.zznt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.codec.Converter;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.BitSource;
import com.google.zxing.common.CharacterSetECI;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.ReedSolomonException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;
import store.AgreementStatusStore;
import inject.ValueProvider;
import qrdecoder.CodewordBlock;
import qrdecoder.DecoderMetadata;
import qrdecoder.FormatInfo;
import qrdecoder.MaskPattern;
import qrdecoder.MatrixParser;
import qrdecoder.SegmentParser;
import reedsolomon.GaloisField;
import scheduling.EntryImpl;
import scheduling.SchedulingConfig;
import scheduling.SchedulingConfigImpl;
import textrecognition.RecognizedText;
import timing.TimeSource;
import transport.EventPriority;

public class QrDecoderFactory implements ValueProvider, Converter {
    public static volatile QrDecoderFactory instance;
    public Object delegate;

    /**
     * 4 installs a Reed-Solomon corrector over GaloisField.FIELD_256_BASE0, 2 leaves delegate
     * null, and any other value installs a DefaultDelegate.
     */
    public QrDecoderFactory(int i) {
        if (i != 2) {
            if (i != 4) {
                this.delegate = new DefaultDelegate();
                return;
            }
            this.delegate = new StatementWrapper(GaloisField.FIELD_256_BASE0);
        }
    }

    public DecoderResult decodeMatrix(MatrixParser parser, Map map) throws FormatException, ChecksumException {
        // Both version and symbolVersion come from readVersion. The first picks the correction
        // blocks and the character-count widths, and the second lays out the function patterns and
        // the codeword count.
        Version version = parser.readVersion();
        int errorLevel = parser.readFormat().errorLevel;
        FormatInfo formatInfo = parser.readFormat();
        Version symbolVersion = parser.readVersion();
        // unmask flips the data modules of parser.bitMatrix in place, and decode calls
        // parser.remask() before retrying on the same parser.
        MaskPattern maskPattern = MaskPattern.values()[formatInfo.maskIndex];
        BitMatrix bitMatrix = parser.bitMatrix;
        int dimension = bitMatrix.getHeight();
        maskPattern.unmask(bitMatrix, dimension);

        // mark finder, alignment, timing and version regions that carry no data
        int size = symbolVersion.getDimensionForVersion();
        // Marks the finder patterns with their separators and format areas. For version 1, size is
        // 21 and farEdge is 13, giving 9x9 at top left, 8 columns by 9 rows at top right, and 9 by
        // 8 at bottom left.
        BitMatrix functionPattern = new BitMatrix(size, size);
        functionPattern.setRegion(0, 0, 9, 9);
        int farEdge = size - 8;
        functionPattern.setRegion(farEdge, 0, 8, 9);
        functionPattern.setRegion(0, farEdge, 9, 8);
        int length = symbolVersion.getAlignmentPatternCenters().length;
        // Each alignment pattern covers 5x5 starting 2 before its centers. The pairs (first,
        // first), (first, last) and (last, first) are skipped because they fall on finder
        // patterns, so version 2, with centers 6 and 18, keeps only 18,18.
        for (int x = 0; x < length; x++) {
            int top = symbolVersion.getAlignmentPatternCenters()[x] - 2;
            for (int y = 0; y < length; y++) {
                if (!(x == 0 && (y == 0 || y == length - 1)) && (x != length - 1 || y != 0)) {
                    functionPattern.setRegion(symbolVersion.getAlignmentPatternCenters()[y] - 2, top, 5, 5);
                }
            }
        }
        // For version 1 the timing lines on row and column 6 are 21 - 17 = 4 modules long,
        // covering 9 to 12.
        int timingLength = size - 17;
        functionPattern.setRegion(6, 9, 1, timingLength);
        functionPattern.setRegion(9, 6, timingLength, 1);
        if (symbolVersion.getVersionNumber() > 6) {
            size -= 11;
            functionPattern.setRegion(size, 0, 3, 6);
            functionPattern.setRegion(0, size, 6, 3);
        }

        // read codewords in column pairs, alternating upwards and downwards
        int totalCodewords = symbolVersion.getTotalCodewords();
        byte[] rawCodewords = new byte[totalCodewords];
        // Column pairs are read from the right edge, alternating up and down, and column 6 is
        // skipped because it holds the vertical timing line. Each free module adds one bit, most
        // significant first, and eight bits complete a codeword.
        int last = dimension - 1;
        int column = last;
        int upward = 1;
        int resultOffset = 0;
        int bitsRead = 0;
        int currentByte = 0;
        while (column > 0) {
            if (column == 6) {
                column--;
            }
            for (int count = 0; count < dimension; count++) {
                int row = upward != 0 ? last - count : count;
                for (int offset = 0; offset < 2; offset++) {
                    int col = column - offset;
                    if (!functionPattern.get(col, row)) {
                        bitsRead++;
                        currentByte <<= 1;
                        if (parser.bitMatrix.get(col, row)) {
                            currentByte |= 1;
                        }
                        if (bitsRead == 8) {
                            rawCodewords[resultOffset] = (byte) currentByte;
                            resultOffset++;
                            bitsRead = 0;
                            currentByte = 0;
                        }
                    }
                }
            }
            upward ^= 1;
            column -= 2;
        }
        // A count that differs from the version's total means the layout did not match. The second
        // check throws when version and symbolVersion disagree.
        if (resultOffset != symbolVersion.getTotalCodewords()) {
            throw FormatException.getFormatInstance();
        }
        if (totalCodewords != version.getTotalCodewords()) {
            throw new IllegalArgumentException();
        }

        // split the interleaved codewords into their blocks
        Version.ECBlocks group = version.getECBlocksForLevel(ErrorCorrectionLevel.values()[AgreementStatusStore.ordinalOf(errorLevel)]);
        Version.ECB[] specs = group.getECBlocks();
        int blockCount = 0;
        for (Version.ECB spec : specs) {
            blockCount += spec.getCount();
        }
        // Creates one block per count in each group. At version 5 level Q there are 2 x 15 and 2 x
        // 16 data codewords with 18 correction codewords each, giving lengths 33, 33, 34, 34.
        CodewordBlock[] blocks = new CodewordBlock[blockCount];
        int filled = 0;
        for (Version.ECB spec : specs) {
            int created = 0;
            while (created < spec.getCount()) {
                int dataCodewords = spec.getDataCodewords();
                int blockSize = group.getECCodewordsPerBlock() + dataCodewords;
                blocks[filled] = new CodewordBlock(dataCodewords, new byte[blockSize]);
                created++;
                filled++;
            }
        }
        // Blocks as long as the first come first, and each block after the last of them carries
        // one more data codeword. In the 5-Q example lastShorter is 1, longerStart is 2, and
        // dataLength is 33 - 18 = 15.
        int shorterLength = blocks[0].codewords.length;
        int lastShorter;
        for (lastShorter = blockCount - 1; lastShorter >= 0 && blocks[lastShorter].codewords.length != shorterLength; lastShorter--) {
        }
        int longerStart = lastShorter + 1;
        int dataLength = shorterLength - group.getECCodewordsPerBlock();
        int rawOffset = 0;
        // Interleaved data is dealt round-robin, one byte per block per round: 15 x 4 = 60 bytes
        // in the example.
        for (int i = 0; i < dataLength; i++) {
            for (int j = 0; j < filled; j++) {
                blocks[j].codewords[i] = rawCodewords[rawOffset];
                rawOffset++;
            }
        }
        // Only the longer blocks take one extra data byte, which brings the example to 62.
        for (int j = longerStart; j < filled; j++) {
            blocks[j].codewords[dataLength] = rawCodewords[rawOffset];
            rawOffset++;
        }
        boolean fc1InEffect = false;
        int maxLength = blocks[0].codewords.length;
        // maxLength is the shorter length, so this runs once per correction codeword. In longer
        // blocks each byte sits one index later. The example deals 18 x 4 = 72 bytes and ends at
        // 134, the version's total.
        for (; dataLength < maxLength; dataLength++) {
            for (int j = 0; j < filled; j++) {
                int index = j < longerStart ? dataLength : dataLength + 1;
                blocks[j].codewords[index] = rawCodewords[rawOffset];
                rawOffset++;
            }
        }

        // error-correct each block and join the data codewords
        int totalData = 0;
        for (int i = 0; i < blockCount; i++) {
            totalData += blocks[i].dataCount;
        }
        byte[] resultBytes = new byte[totalData];
        int resultIndex = 0;
        for (int i = 0; i < blockCount; i++) {
            CodewordBlock block = blocks[i];
            byte[] codewords = block.codewords;
            int dataCount = block.dataCount;
            // Only the first dataCount bytes are rewritten. A block that cannot be repaired throws
            // ChecksumException and ends decoding.
            correctBytes(codewords, dataCount);
            for (int k = 0; k < dataCount; k++) {
                resultBytes[resultIndex] = codewords[k];
                resultIndex++;
            }
        }

        // parse the segments of the data bit stream
        char[] alphanumericChars = SegmentParser.ALPHANUMERIC_CHARS;
        // Segments are read until the terminator. When fewer than four bits remain, that counts as
        // the terminator, so a stream that ends without one still finishes.
        Mode terminator = Mode.TERMINATOR;
        BitSource bits = new BitSource(resultBytes);
        StringBuilder sb = new StringBuilder(50);
        ArrayList arrayList = new ArrayList<>(1);
        int symbolSequence = -1;
        int parityData = -1;
        CharacterSetECI currentEci = null;
        try {
            Mode mode;
            do {
                if (bits.available() >= 4) {
                    int modeBits = bits.readBits(4);
                    if (modeBits == 0) {
                        mode = terminator;
                    } else if (modeBits == 1) {
                        mode = Mode.NUMERIC;
                    } else if (modeBits == 2) {
                        mode = Mode.ALPHANUMERIC;
                    } else if (modeBits == 3) {
                        mode = Mode.STRUCTURED_APPEND;
                    } else if (modeBits == 4) {
                        mode = Mode.BYTE;
                    } else if (modeBits == 5) {
                        mode = Mode.FNC1_FIRST_POSITION;
                    } else if (modeBits == 7) {
                        mode = Mode.ECI;
                    } else if (modeBits == 8) {
                        mode = Mode.KANJI;
                    } else if (modeBits == 9) {
                        mode = Mode.FNC1_SECOND_POSITION;
                    } else if (modeBits == 13) {
                        mode = Mode.HANZI;
                    } else {
                        // An unknown 4-bit mode indicator surfaces as FormatException
                        // through the catch below.
                        throw new IllegalArgumentException();
                    }
                } else {
                    mode = terminator;
                }
                int ordinal = mode.ordinal();
                // This dispatch depends on Mode declaration order. Reordering that enum
                // changes which branch runs.
                if (ordinal != 0) {
                    if (ordinal == 3) {
                        // The 8-bit sequence and the 8-bit parity both stay -1 when no such
                        // segment appears.
                        if (bits.available() < 16) {
                            throw FormatException.getFormatInstance();
                        }
                        symbolSequence = bits.readBits(8);
                        parityData = bits.readBits(8);
                    } else if (ordinal == 5) {
                        // The leading bits set the ECI length at one, two or three bytes, so 0x1A
                        // gives 26, and 0x81 followed by 0x02 gives (1 << 8) | 2 = 258.
                        int firstByte = bits.readBits(8);
                        int eciValue;
                        if ((firstByte & 128) == 0) {
                            eciValue = firstByte & 127;
                        } else if ((firstByte & 192) == 128) {
                            eciValue = ((firstByte & 63) << 8) | bits.readBits(8);
                        } else if ((firstByte & 224) == 192) {
                            eciValue = ((firstByte & 31) << 16) | bits.readBits(16);
                        } else {
                            throw FormatException.getFormatInstance();
                        }
                        currentEci = CharacterSetECI.getCharacterSetECIByValue(eciValue);
                        if (currentEci == null) {
                            throw FormatException.getFormatInstance();
                        }
                    } else if (ordinal == 7 || ordinal == 8) {
                        // Once set, the flag stays on for every later alphanumeric segment in the
                        // symbol.
                        fc1InEffect = true;
                    } else if (ordinal == 9) {
                        // Characters are parsed only when the 4-bit subset is 1.
                        int subset = bits.readBits(4);
                        int hanziCount = bits.readBits(mode.getCharacterCountBits(version));
                        if (subset == 1) {
                            SegmentParser.parseHanzi(bits, sb, hanziCount);
                        }
                    } else {
                        // The count's width depends on the mode and the version. Byte segments use
                        // the latest ECI, or null if none has appeared.
                        int count = bits.readBits(mode.getCharacterCountBits(version));
                        int dataOrdinal = mode.ordinal();
                        if (dataOrdinal == 1) {
                            SegmentParser.parseNumeric(bits, sb, count);
                        } else if (dataOrdinal == 2) {
                            SegmentParser.parseAlphanumeric(bits, sb, count, fc1InEffect);
                        } else if (dataOrdinal == 4) {
                            SegmentParser.parseBytes(bits, sb, count, currentEci, arrayList, map);
                        } else if (dataOrdinal == 6) {
                            SegmentParser.parseKanji(bits, sb, count);
                        } else {
                            throw FormatException.getFormatInstance();
                        }
                    }
                }
            } while (mode != terminator);
        } catch (IllegalArgumentException unused) {
            // BitSource.readBits throws IllegalArgumentException when too few bits remain, so a
            // truncated segment also ends here.
            throw FormatException.getFormatInstance();
        }
        return new DecoderResult(resultBytes, sb.toString(), arrayList.isEmpty() ? null : arrayList, LogUtils.errorCorrectionName(errorLevel), symbolSequence, parityData);
    }

    /**
     * Only a FormatException or a ChecksumException leads to the mirrored retry. Any other
     * exception propagates at once.
     */
    public DecoderResult decode(BitMatrix bitMatrix, Map map) throws FormatException, ChecksumException {
        MatrixParser parser = new MatrixParser(bitMatrix);
        FormatException formatError = null;
        ChecksumException checksumError = null;
        try {
            return decodeMatrix(parser, map);
        } catch (FormatException e) {
            formatError = e;
        } catch (ChecksumException e2) {
            checksumError = e2;
        }
        // retry with the mirrored symbol
        try {
            // The parser is reused, so its mask is reapplied and its cached version and format are
            // cleared. Both are then read again with mirrored set, before mirror() is called.
            parser.remask();
            parser.parsedVersion = null;
            parser.parsedFormat = null;
            parser.mirrored = true;
            parser.readVersion();
            parser.readFormat();
            parser.mirror();
            DecoderResult result = decodeMatrix(parser, map);
            result.setOther(new DecoderMetadata(true));
            return result;
        } catch (FormatException | ChecksumException e3) {
            // Exactly one saved exception is set, so the first attempt's failure is rethrown and
            // the retry's is dropped.
            if (formatError != null) {
                throw formatError;
            }
            throw checksumError;
        }
    }

    /**
     * DEFAULT waits 30 s (30,000 ms), HIGHEST waits 1 s, and VERY_LOW waits a full day (86,400,000
     * ms), with every maximum set to one day. VERY_LOW also requires an unmetered network and an
     * idle device.
     */
    @Override
    public SchedulingConfig get() {
        TimeSource clock = (TimeSource) ((ValueProvider) this.delegate).get();
        HashMap hashMap = new HashMap();
        EventPriority defaultPriority = EventPriority.DEFAULT;
        SchedulingConfig.Entry.Builder defaultBuilder = SchedulingConfig.Entry.builder();
        defaultBuilder.setDelay(TimeUnit.SECONDS.toMillis(30));
        defaultBuilder.setMaxDelay(TimeUnit.DAYS.toMillis(1));
        hashMap.put(defaultPriority, defaultBuilder.build());
        EventPriority highestPriority = EventPriority.HIGHEST;
        SchedulingConfig.Entry.Builder highestBuilder = SchedulingConfig.Entry.builder();
        highestBuilder.setDelay(TimeUnit.SECONDS.toMillis(1));
        highestBuilder.setMaxDelay(TimeUnit.DAYS.toMillis(1));
        hashMap.put(highestPriority, highestBuilder.build());
        EventPriority veryLowPriority = EventPriority.VERY_LOW;
        SchedulingConfig.Entry.Builder veryLowBuilder = SchedulingConfig.Entry.builder();
        veryLowBuilder.setDelay(TimeUnit.DAYS.toMillis(1));
        veryLowBuilder.setMaxDelay(TimeUnit.DAYS.toMillis(1));
        SchedulingConfig.Flag[] flags = {SchedulingConfig.Flag.NETWORK_UNMETERED, SchedulingConfig.Flag.DEVICE_IDLE};
        // The flags are set on this field directly, so Entry.builder() must return an
        // EntryImpl.ImplBuilder.
        EntryImpl.ImplBuilder veryLowImpl = (EntryImpl.ImplBuilder) veryLowBuilder;
        Set<SchedulingConfig.Flag> unmodifiableSet = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(flags)));
        Objects.requireNonNull(unmodifiableSet, "Null flags");
        veryLowImpl.flags = unmodifiableSet;
        hashMap.put(veryLowPriority, veryLowImpl.build());
        // The clock is checked only after the entries are built. With three entries, this succeeds
        // only when EventPriority has at most three constants, and otherwise it throws
        // IllegalStateException.
        Objects.requireNonNull(clock, "missing required property: clock");
        if (hashMap.keySet().size() >= EventPriority.values().length) {
            new HashMap<>();
            return new SchedulingConfigImpl(clock, hashMap);
        }
        throw new IllegalStateException("Not all priorities have been configured");
    }

    public QrDecoderFactory(Object delegate) {
        this.delegate = delegate;
    }

    /**
     * Casts the delegate to Matrix and obj to zznt, and other types throw ClassCastException.
     */
    @Override
    public Object convert(Object obj) {
        Matrix matrix = (Matrix) this.delegate;
        zznt source = (zznt) obj;
        return new RecognizedText.Segment(source, matrix);
    }

    /**
     * Widens each byte to unsigned, so -1 becomes 255, and corrects using length - i correction
     * symbols. A 33-byte block with 15 data bytes uses 18.
     */
    public void correctBytes(byte[] bArr, int i) throws ChecksumException {
        int length = bArr.length;
        int[] iArr = new int[length];
        for (int i2 = 0; i2 < length; i2++) {
            iArr[i2] = bArr[i2] & 255;
        }
        try {
            ((StatementWrapper) this.delegate).correctErrors(iArr, bArr.length - i);
            for (int i3 = 0; i3 < i; i3++) {
                bArr[i3] = (byte) iArr[i3];
            }
        } catch (ReedSolomonException unused) {
            throw ChecksumException.getChecksumInstance();
        }
    }
}
