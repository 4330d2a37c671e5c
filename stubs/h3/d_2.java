package h3;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.global.opencv_imgproc;
import org.bytedeco.opencv.opencv_core.Mat;
import org.bytedeco.opencv.opencv_core.Rect;
import org.bytedeco.opencv.opencv_core.RectVector;
import org.bytedeco.opencv.opencv_core.Size;
import org.bytedeco.opencv.opencv_objdetect.CascadeClassifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ML Kit's face detector (not served): OpenCV's frontal-face Haar cascade (the one its jar holds) finds
 * the faces of the image turned upright by rotation, each no narrower than minFaceSize of the image's width. A face
 * gets its box; the cascade gives no head angles (0: frontal) and no contour points.
 */
public class d_2 extends MobileVisionBase<List<a_2>> {
    private static CascadeClassifier cascade;

    public final e options;

    public d_2(e options) {
        this.options = options;
    }

    @Override
    protected List<a_2> detect(Bitmap bitmap, int rotation) {
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] gray = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            gray[i] = (byte) ((((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000);
        }
        List<a_2> faces = new ArrayList<>();
        int min = Math.max(24, (int) (options.minFaceSize * width));
        try (Mat image = new Mat(height, width, org.bytedeco.opencv.global.opencv_core.CV_8UC1);
             RectVector found = new RectVector()) {
            image.data().put(gray);
            opencv_imgproc.equalizeHist(image, image);
            synchronized (d_2.class) {
                if (cascade == null) {
                    cascade = new CascadeClassifier(Loader.cacheResource(d_2.class, "/org/bytedeco/opencv/"
                            + Loader.getPlatform() + "/share/opencv4/haarcascades/haarcascade_frontalface_default.xml")
                            .getAbsolutePath());
                }
                cascade.detectMultiScale(image, found, 1.1, 5, 0, new Size(min, min), new Size());
            }
            for (long i = 0; i < found.size(); i++) {
                Rect r = found.get(i);
                a_2 face = new a_2();
                face.a_5.set(r.x(), r.y(), r.x() + r.width(), r.y() + r.height());
                faces.add(face);
            }
        } catch (Exception | LinkageError e) {
            throw new IllegalStateException("Face detection failed: " + e, e);
        }
        return faces;
    }
}
