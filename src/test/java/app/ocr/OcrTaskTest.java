/*
 * Runs OcrTask synchronously against a local HTTP server started by OcrServer and captures the
 * error code its callback receives. Three cases are checked: a photo with no text, a file that is
 * not an image, and the same photo after the server stops. errorCode is then checked directly
 * against five service error strings, plus one that maps to the unknown code.
 */
package app.ocr;

import static org.junit.Assert.assertEquals;

import album.model.MediaItem;

import com.norvalin.tagalbum.service.Photos;
import com.sun.net.httpserver.HttpServer;
import com.tencent.cloud.api.ocr.v20181119.models.TextDetection;

import ocr.OcrCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import tencentcloud.OcrServer;

/** The Tencent Cloud OCR's answers and a failed connection, as OcrErrorCode names them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The code the task fails with for the photo at path (null if it gave a result). */
    static OcrErrorCode failure(File photo) {
        MediaItem image = new MediaItem();
        image.path = photo.getPath();
        OcrErrorCode[] code = new OcrErrorCode[1];
        // run is called on the test thread, so any callback has already fired by the time the code
        // array is read; a successful result leaves it null.
        new OcrTask(image, new OcrCallback() {
            @Override
            public void onOcrResult(MediaItem image, TextDetection[] detections) {
            }

            @Override
            public void onOcrFailed(MediaItem image, OcrErrorCode errorCode, String message) {
                code[0] = errorCode;
            }
        }).run();
        return code[0];
    }

    @Test
    public void serviceErrorsAndNoConnectionMapped() throws Exception {
        File sky = Photos.write(tmp.getRoot(), "sky.jpg", "2023:05:03 10:00:00", null, null);
        File broken = tmp.newFile("broken.jpg");
        Files.write(broken.toPath(), "not an image".getBytes());
        // The server must be running for the first two checks; the same sky photo is tried again
        // once the server is stopped.
        HttpServer server = OcrServer.start();
        assertEquals(OcrErrorCode.NO_TEXT, failure(sky));
        assertEquals(OcrErrorCode.IMAGE_DECODE_FAILED, failure(broken));
        server.stop(0); // nothing listens at the address now
        assertEquals(OcrErrorCode.NETWORK_ERROR, failure(sky));

        assertEquals(OcrErrorCode.AUTH_FAILED, OcrTask.errorCode("AuthFailure.SignatureFailure"));
        assertEquals(OcrErrorCode.REQUEST_LIMIT, OcrTask.errorCode("RequestLimitExceeded"));
        assertEquals(OcrErrorCode.QUOTA_EXCEEDED, OcrTask.errorCode("ResourceUnavailable.InArrears"));
        assertEquals(OcrErrorCode.IMAGE_TOO_LARGE, OcrTask.errorCode("LimitExceeded.TooLargeFileError"));
        assertEquals(OcrErrorCode.IMAGE_DOWNLOAD_FAILED, OcrTask.errorCode("FailedOperation.DownLoadError"));
        // InternalError has no mapping of its own and falls through to UNKNOWN_ERROR.
        assertEquals(OcrErrorCode.UNKNOWN_ERROR, OcrTask.errorCode("InternalError"));
    }
}
