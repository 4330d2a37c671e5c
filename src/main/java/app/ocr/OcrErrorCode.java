package app.ocr;

/**
 * Why a cloud text recognition failed. ImageViewActivity's error toast (DeferredAction kind 5)
 * reads the ordinal: NETWORK_ERROR and UNKNOWN_ERROR give the common message, NO_TEXT the
 * no-text message, the others the server-limit message.
 */
public enum OcrErrorCode {
    OK,
    AUTH_FAILED,
    REQUEST_LIMIT,
    QUOTA_EXCEEDED,
    IMAGE_TOO_LARGE,
    IMAGE_DECODE_FAILED,
    IMAGE_DOWNLOAD_FAILED,
    NETWORK_ERROR,
    NO_TEXT,
    UNKNOWN_ERROR
}
