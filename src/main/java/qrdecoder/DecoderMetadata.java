package qrdecoder;

/**
 * Extra information on a decoded QR symbol: whether it was read mirrored.
 */
public final class DecoderMetadata {
    public final boolean mirrored;

    public DecoderMetadata(boolean mirrored) {
        this.mirrored = mirrored;
    }
}
