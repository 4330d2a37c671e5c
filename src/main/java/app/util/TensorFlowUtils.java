/*
 * Turns a Bitmap into a TensorFlow Lite input buffer and runs it through the interpreter held by
 * the main service, giving one row of 192 floats. toInputBuffer scales the image to 112 by 112 and
 * writes each pixel's red, green and blue as normalized floats in native byte order. recognize
 * passes such a buffer to the interpreter and returns its output row.
 */
package app.util;

import android.graphics.Bitmap;
import android.util.Log;

import app.ads.AdUtils;
import app.ads.LogUtils;

import java.lang.reflect.Array;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TensorFlowUtils {
    public static float[] recognize(ByteBuffer inputBuffer) {
        org.tensorflow.lite.Interpreter tfLiteInterpreter = AppUtils.getMainService().tfInterpreter;
        if (tfLiteInterpreter == null) {
            Log.e("TensorFlowUtils", "no tensorflow initialized");
            // A missing interpreter returns null instead of throwing, the same result a failed run
            // gives below.
            return null;
        }

        long startTime = System.currentTimeMillis();
        try {
            // Output shape is 1 by 192, and only the single row is returned.
            float[][] result = (float[][]) Array.newInstance(float.class, 1, 192);
            tfLiteInterpreter.run(inputBuffer, result);
            return result[0];

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Sits in finally, so the elapsed time is logged after both successful and failed
            // runs.
            LogUtils.logElapsed(startTime, AdUtils.newBuilder("recognize cost: "), "ms", "TensorFlowUtils");
        }
    }

    public static ByteBuffer toInputBuffer(Bitmap bitmap) {
        final int IMAGE_SIZE = 112;
        Bitmap afterResize = Bitmap.createScaledBitmap(bitmap, IMAGE_SIZE, IMAGE_SIZE, true);

        // 4 bytes per float times 112 × 112 pixels times 3 channels gives 150528 bytes.
        ByteBuffer faceBuffer = ByteBuffer.allocateDirect(4 * IMAGE_SIZE * IMAGE_SIZE * 3);
        faceBuffer.order(ByteOrder.nativeOrder());

        int[] intValues = new int[IMAGE_SIZE * IMAGE_SIZE];
        afterResize.getPixels(intValues, 0, afterResize.getWidth(), 0, 0, afterResize.getWidth(), afterResize.getHeight());
        // createScaledBitmap may return the source itself when no scaling is needed, so only a new
        // bitmap is recycled and the caller's bitmap is left intact.
        if (afterResize != bitmap) {
            afterResize.recycle();
        }

        // Convert the image to floating point. Norm: [0, 255] -> [-1.0, 1.0]
        ((Buffer) faceBuffer).rewind();

        float imageMean = 128.0f;
        float imageStd = 128.0f;
        for (int pixel : intValues) {
            float r, g, b;
            // Example: a channel value of 255 gives (255 − 128) / 128 ≈ 0.992, and 0 gives −1.0.
            // The alpha byte is dropped.
            r = (((pixel >> 16) & 0xFF) - imageMean) / imageStd;
            g = (((pixel >> 8) & 0xFF) - imageMean) / imageStd;
            b = (((pixel) & 0xFF) - imageMean) / imageStd;
            faceBuffer.putFloat(r);
            faceBuffer.putFloat(g);
            faceBuffer.putFloat(b);
        }

        return faceBuffer;
    }
}
