package tencentcloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import appserver.AppServer;
import frame.FrameImage;
import recognition.RecognizerFactory;
import text.TextResult;

/**
 * Stand-in for the Tencent Cloud OCR service (ocr.tencentcloudapi.com, API version 2018-11-19), as far as its general
 * text recognition goes (app.ocr.OcrTask): a loopback HTTP server on this machine. A JSON POST with the header
 * X-TC-Action GeneralBasicOCR decodes the body's ImageBase64 and reads its text with the on-device OCR's engine
 * (Tesseract, recognition.RecognizerFactory); the answer's Response holds a TextDetection for each line read
 * (DetectedText, Confidence 0-100, Polygon: the line's four corners), or the API's Error: FailedOperation.ImageNoText
 * when no text is read, FailedOperation.ImageDecodeFailed when the bytes are no image, FailedOperation.OcrFailed when
 * the engine fails, InvalidAction for another action. It checks no key or signature. start() serves on a free
 * loopback port and points the setting the app reads (the system property tagalbum.ocr.server) at it.
 */
public class OcrServer {
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            JSONObject response = new JSONObject();
            byte[] body;
            try {
                String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                if (!"GeneralBasicOCR".equals(exchange.getRequestHeaders().getFirst("X-TC-Action"))) {
                    error(response, "InvalidAction", "The action requested does not exist.");
                } else {
                    recognize(new JSONObject(request).optString("ImageBase64"), response);
                }
                response.put("RequestId", UUID.randomUUID().toString());
                body = new JSONObject().put("Response", response).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            AppServer.send(exchange, 200, body);
        });
        server.start();
        System.setProperty("tagalbum.ocr.server", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
        return server;
    }

    static void recognize(String base64, JSONObject response) throws JSONException {
        Bitmap bitmap;
        try {
            byte[] image = Base64.getDecoder().decode(base64);
            bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        } catch (IllegalArgumentException e) {
            bitmap = null;
        }
        if (bitmap == null) {
            error(response, "FailedOperation.ImageDecodeFailed", "Image decoding failed.");
            return;
        }
        TextResult result;
        try {
            result = new RecognizerFactory.Engine().recognize(FrameImage.fromBitmap(bitmap, 0));
        } catch (Exception e) {
            error(response, "FailedOperation.OcrFailed", "OCR failed: " + e.getMessage());
            return;
        }
        JSONArray detections = new JSONArray();
        for (TextResult.TextBlock block : result.textBlocks) {
            for (TextResult.TextLine line : block.lines) {
                if (line.text.isEmpty()) {
                    continue;
                }
                Rect box = new Rect(line.elements.get(0).boundingBox);
                for (TextResult.TextElement element : line.elements) {
                    box.union(element.boundingBox);
                }
                JSONArray polygon = new JSONArray();
                for (int[] corner : new int[][]{{box.left, box.top}, {box.right, box.top}, {box.right, box.bottom},
                        {box.left, box.bottom}}) {
                    polygon.put(new JSONObject().put("X", corner[0]).put("Y", corner[1]));
                }
                detections.put(new JSONObject().put("DetectedText", line.text)
                        .put("Confidence", Math.round(line.confidence * 100)).put("Polygon", polygon));
            }
        }
        if (detections.length() == 0) {
            error(response, "FailedOperation.ImageNoText", "No text detected in the image.");
            return;
        }
        response.put("TextDetections", detections);
    }

    static void error(JSONObject response, String code, String message) throws JSONException {
        response.put("Error", new JSONObject().put("Code", code).put("Message", message));
    }
}
