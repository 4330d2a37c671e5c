package qrdecoder;

/**
 * One Reed-Solomon block of a QR symbol: its codewords, of which the first dataCount are data.
 */
public final class CodewordBlock {
    public final int dataCount;
    public final byte[] codewords;

    public CodewordBlock(int dataCount, byte[] codewords) {
        this.dataCount = dataCount;
        this.codewords = codewords;
    }
}
