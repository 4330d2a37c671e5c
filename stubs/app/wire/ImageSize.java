package app.wire;

/** Stands for the image size message of ML Kit's vision-kit pipeline (not served): width and height. */
public final class ImageSize {
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
