package app.wire;

/**
 * Stands for the image frame of ML Kit's vision-kit pipeline (not served), as ImageFrameConverter makes it: the
 * pixels, the timestamp in microseconds, the size, a fourth value whose meaning is not known, and the format.
 */
public final class ImageFrame {
    public final byte[] data;
    public final long timestampMicros;
    public final ImageSize size;
    public final int field4;
    public final int format;

    public ImageFrame(byte[] data, long timestampMicros, ImageSize size, int field4, int format) {
        this.data = data;
        this.timestampMicros = timestampMicros;
        this.size = size;
        this.field4 = field4;
        this.format = format;
    }
}
