package ocr;

import album.model.MediaItem;

import app.ocr.OcrErrorCode;

import com.tencent.cloud.api.ocr.v20181119.models.TextDetection;

/**
 * Receives the answer of the cloud text recognition of an image (app.ocr.OcrTask), on the task's
 * thread: the detected lines, or the error.
 */
public interface OcrCallback {
    void onOcrResult(MediaItem image, TextDetection[] detections);

    void onOcrFailed(MediaItem image, OcrErrorCode errorCode, String message);
}
