/*
 * Runs one face detection on its own thread: it builds a detector, submits bitmap with the given
 * rotation, and registers two listeners on the task that both receive the detector and lock, with
 * results going to the first. FaceUtils.detectFaces blocks on the same lock until it is notified,
 * then reads results.
 */
package app.util;

import android.graphics.Bitmap;

import app.async.OcrSuccessListener;
import album.fragment.ServiceResultCallback;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.List;

public class FaceDetectThread extends Thread
{
    public final Bitmap bitmap;
    public final int rotation;
    public final List results;
    public final Object lock;

    public FaceDetectThread(Bitmap bitmap, int rotation, List results, Object lock)
    {
        this.bitmap = bitmap;
        this.rotation = rotation;
        this.results = results;
        this.lock = lock;
    }

    @Override
    public void run()
    {
        h3.d_2 detector = h3.c_2.a(new h3.e(1, 2, 1, 2, false, 0.1F, null));
        b1.p task = ((MobileVisionBase) detector).b(bitmap, rotation);
        task.b(b1.g_2.a, new OcrSuccessListener(detector, results, lock, 1));
        task.a(new ServiceResultCallback(detector, lock, 2));
    }
}
