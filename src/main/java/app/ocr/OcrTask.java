package app.ocr;

import album.model.MediaItem;

import ocr.OcrCallback;

/**
 * The cloud text recognition of one image (ImageViewActivity.ocrByTencent). The Tencent Cloud OCR
 * service, its endpoint and credentials are not part of this build, so the request always ends,
 * on the task's own thread, as NETWORK_ERROR.
 */
public class OcrTask extends Thread {
    public final MediaItem image;
    public final OcrCallback callback;

    public OcrTask(MediaItem image, OcrCallback callback) {
        this.image = image;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onOcrFailed(image, OcrErrorCode.NETWORK_ERROR, "Tencent Cloud OCR is not reachable");
    }
}
