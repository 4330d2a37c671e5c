/*
 * Sends one image to a cloud text-recognition service on its own thread. run reads the file into a
 * JSON body, signs the request with a chained HMAC key, posts it and parses the Response object.
 * Local failures end in onOcrFailed with NETWORK_ERROR or UNKNOWN_ERROR, and service errors go
 * through errorCode. A reply without an Error ends in onOcrResult.
 */
package app.ocr;

import android.util.Base64;

import album.model.MediaItem;
import app.util.AppUtils;

import com.tencent.cloud.api.ocr.v20181119.models.TextDetection;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import ocr.OcrCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cloud text recognition of one image (ImageViewActivity.ocrByTencent), on the task's own thread: the Tencent
 * Cloud OCR API's general text recognition (action GeneralBasicOCR, version 2018-11-19), the photo sent as
 * ImageBase64 in a JSON POST signed with TC3-HMAC-SHA256. The callback gets the answer's TextDetections, or the
 * answer's error code (Response.Error.Code) as OcrErrorCode names it; a connection that fails is NETWORK_ERROR.
 * The service's address is the setting "tagalbum.ocr.server" (a system property; Tencent's endpoint without it), the
 * account's keys the settings "tagalbum.ocr.secretId" and "tagalbum.ocr.secretKey".
 */
public class OcrTask extends Thread {
    public static final String SERVER_SETTING = "tagalbum.ocr.server";

    public final MediaItem image;
    public final OcrCallback callback;

    public OcrTask(MediaItem image, OcrCallback callback) {
        this.image = image;
        this.callback = callback;
    }

    @Override
    public void run() {
        JSONObject response;
        try {
            byte[] photo;
            // The whole file is held in memory and Base64-encoded without line breaks. The same
            // body bytes are hashed for the signature, so they must not change after this.
            try (InputStream in = new FileInputStream(image.path)) {
                photo = read(in);
            }
            byte[] body = new JSONObject().put("ImageBase64", Base64.encodeToString(photo, Base64.NO_WRAP))
                    .toString().getBytes(StandardCharsets.UTF_8);
            URL url = new URL(System.getProperty(SERVER_SETTING, "https://ocr.tencentcloudapi.com"));
            // Seconds since the epoch. This one value feeds X-TC-Timestamp and the signed string,
            // and the scope date is derived from it in UTC, so all three agree.
            long timestamp = System.currentTimeMillis() / 1000;
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            day.setTimeZone(TimeZone.getTimeZone("UTC"));
            String date = day.format(new Date(timestamp * 1000));
            String scope = date + "/ocr/tc3_request";
            // Canonical request: method, path "/", an empty query, the two signed headers with
            // values, the signed-header list, and the hex SHA-256 of the body.
            String canonical = "POST\n/\n\ncontent-type:application/json\nhost:" + url.getAuthority()
                    + "\n\ncontent-type;host\n" + AppUtils.bytesToHex(MessageDigest.getInstance("SHA-256").digest(body));
            String signed = "TC3-HMAC-SHA256\n" + timestamp + "\n" + scope + "\n"
                    + AppUtils.bytesToHex(MessageDigest.getInstance("SHA-256").digest(canonical.getBytes(StandardCharsets.UTF_8)));
            // Each HMAC-SHA256 output keys the next HMAC, over the date, the service name,
            // "tc3_request" and finally the string to sign. The last output is the signature
            // itself.
            byte[] key = ("TC3" + System.getProperty("tagalbum.ocr.secretKey", "")).getBytes(StandardCharsets.UTF_8);
            for (String part : new String[]{date, "ocr", "tc3_request", signed}) {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(key, "HmacSHA256"));
                key = mac.doFinal(part.getBytes(StandardCharsets.UTF_8));
            }
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // The credential carries the same scope that was signed. Signature is the hex of the
            // last HMAC in the chain.
            conn.setRequestProperty("Authorization", "TC3-HMAC-SHA256 Credential="
                    + System.getProperty("tagalbum.ocr.secretId", "") + "/" + scope
                    + ", SignedHeaders=content-type;host, Signature=" + AppUtils.bytesToHex(key));
            conn.setRequestProperty("X-TC-Action", "GeneralBasicOCR");
            conn.setRequestProperty("X-TC-Version", "2018-11-19");
            conn.setRequestProperty("X-TC-Timestamp", String.valueOf(timestamp));
            conn.setRequestProperty("X-TC-Region", "ap-guangzhou");
            try {
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
                // An HTTP error status makes getInputStream throw an IOException, so such replies
                // surface as NETWORK_ERROR.
                try (InputStream in = conn.getInputStream()) {
                    response = new JSONObject(new String(read(in), StandardCharsets.UTF_8)).getJSONObject("Response");
                }
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            callback.onOcrFailed(image, OcrErrorCode.NETWORK_ERROR, e.toString());
            return;
        } catch (JSONException | GeneralSecurityException e) {
            callback.onOcrFailed(image, OcrErrorCode.UNKNOWN_ERROR, e.toString());
            return;
        }
        // The HTTP exchange succeeded, but the service reported a failure. Its Message is passed
        // on as the detail.
        JSONObject error = response.optJSONObject("Error");
        if (error != null) {
            callback.onOcrFailed(image, errorCode(error.optString("Code")), error.optString("Message"));
            return;
        }
        JSONArray lines = response.optJSONArray("TextDetections");
        // A missing TextDetections array gives an empty result, not a failure. Each entry keeps
        // only its DetectedText.
        TextDetection[] detections = new TextDetection[lines == null ? 0 : lines.length()];
        for (int i = 0; i < detections.length; i++) {
            detections[i] = new TextDetection();
            detections[i].setDetectedText(lines.optJSONObject(i).optString("DetectedText"));
        }
        callback.onOcrResult(image, detections);
    }

    /** The OcrErrorCode of an error code that the service answers (its API's common and OCR codes). */
    static OcrErrorCode errorCode(String code) {
        // Prefix rules come first and cover families of codes. "RequestSizeLimitExceeded" does not
        // start with "RequestLimitExceeded", so it reaches the switch and maps to IMAGE_TOO_LARGE.
        if (code.startsWith("AuthFailure")) {
            return OcrErrorCode.AUTH_FAILED;
        } else if (code.startsWith("RequestLimitExceeded")) {
            return OcrErrorCode.REQUEST_LIMIT;
        } else if (code.startsWith("ResourceUnavailable") || code.startsWith("ResourcesSoldOut")
                || code.equals("FailedOperation.ArrearsError") || code.equals("FailedOperation.CountLimitError")) {
            return OcrErrorCode.QUOTA_EXCEEDED;
        }
        switch (code) {
            case "FailedOperation.ImageSizeTooLarge":
            case "LimitExceeded.TooLargeFileError":
            case "RequestSizeLimitExceeded":
                return OcrErrorCode.IMAGE_TOO_LARGE;
            case "FailedOperation.ImageDecodeFailed":
            case "InvalidParameter.EngineImageDecodeFailed":
            case "FailedOperation.EmptyImageError":
                return OcrErrorCode.IMAGE_DECODE_FAILED;
            case "FailedOperation.DownLoadError":
                return OcrErrorCode.IMAGE_DOWNLOAD_FAILED;
            case "FailedOperation.ImageNoText":
                return OcrErrorCode.NO_TEXT;
            default:
                return OcrErrorCode.UNKNOWN_ERROR;
        }
    }

    /**
     * Reads to end of stream in 8 KB chunks. It does not close the stream; each caller does so
     * with try-with-resources.
     */
    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}
