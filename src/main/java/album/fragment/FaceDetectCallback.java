/*
 * Turns a finished face-detection result into padded bounding boxes and hands them to the top
 * fragment on the UI thread. onSuccess closes the detector and hides the activity's loading state
 * before it looks at the faces, so both happen whether or not anything was found. An empty result
 * posts an ImageViewToastTask instead. Otherwise each large enough face box is widened to cover
 * its landmark points, raised by a tenth of its height and collected into a list that a
 * DeferredAction carries to the fragment. The four fields are set once by the constructor and only
 * read in onSuccess.
 */
package album.fragment;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.norvalin.tagalbum.ui.activity.ImageViewActivity;

import app.ads.AdUtils;
import app.async.ImageViewToastTask;
import app.callback.DeferredAction;
import b1.d_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FaceDetectCallback implements d_2 {
    public final ImageViewTopFragment topFragment;
    /**
     * Milliseconds from System.currentTimeMillis taken by the caller, used only for the cost log
     * line.
     */
    public final long startTime;
    public final h3.d_2 faceDetector;
    public final ImageViewActivity activity;

    @Override // b1.d_2
    public final void onSuccess(Object result) {
        ImageViewTopFragment imageViewTopFragment = this.topFragment;
        long start = this.startTime;
        h3.d_2 faceDetector = this.faceDetector;
        ImageViewActivity imageViewActivity = this.activity;
        List list = (List) result;
        // The cost runs from startTime to now, so it includes any wait before this callback was
        // invoked.
        Log.d("ImageViewTopFragment", "detected " + list.size() + " faces, cost " + (System.currentTimeMillis() - start) + "ms");
        // The detector is closed here on every path, including the early return for no faces.
        faceDetector.close();
        imageViewActivity.showLoading(false);
        Iterator faceIterator = list.iterator();
        if (list.size() == 0) {
            imageViewActivity.runOnUiThread(new ImageViewToastTask(imageViewActivity, 2));
            return;
        }
        int index = 0;
        ArrayList boxes = new ArrayList();
        while (faceIterator.hasNext()) {
            h3.a_2 face = (h3.a_2) faceIterator.next();
            // index counts every face, skipped small ones included, so the logged numbers follow
            // the order of the result list.
            int nextIndex = index + 1;
            Log.d("ImageViewTopFragment", AdUtils.newBuilder("face ").append(index).append(": ").append(face).toString());
            // The box is the face's own Rect, so the edits below change it in place, and that same
            // object is what goes into boxes.
            Rect rect = face.a_5;
            // Boxes under 10 pixels in either dimension are dropped. If every face is dropped, an
            // empty list is still posted below.
            if (rect.width() >= 10 && rect.height() >= 10) {
                Log.d("ImageViewTopFragment", "origin bounding box: " + rect + ", " + rect.width() + "x" + rect.height());
                // grow the box so that it covers all landmark points
                Iterator landmarkIterator = ((List) face.a()).iterator();
                while (landmarkIterator.hasNext()) {
                    for (PointF pointF : (List<PointF>) ((h3.b_2) landmarkIterator.next()).b) {
                        float x = pointF.x;
                        int left = rect.left;
                        // Coordinates are truncated by the int cast: a point at x=4.7 with left=10
                        // sets left to 4. The else is enough because, while left <= right, a point
                        // cannot lie both left of left and right of right.
                        if (x < left) {
                            rect.left = (int) x;
                        } else {
                            int right = rect.right;
                            if (x > right) {
                                rect.right = (int) x;
                            }
                        }
                        float y = pointF.y;
                        int top = rect.top;
                        if (y < top) {
                            rect.top = (int) y;
                        } else {
                            int bottom = rect.bottom;
                            if (y > bottom) {
                                rect.bottom = (int) y;
                            }
                        }
                    }
                }
                // Raises the top by 10% of the expanded height: top=100 and bottom=300 give height
                // 200 and a new top of 80. A negative result, such as top=5 with height 100 giving
                // -5, is clamped to 0.
                int newTop = (int) (rect.top - rect.height() * 0.1d);
                rect.top = newTop;
                if (newTop < 0) {
                    rect.top = 0;
                }
                Log.d("ImageViewTopFragment", AdUtils.newBuilder("bounding box: ").append(rect.width()).append("x").append(rect.height()).toString());
                boxes.add(rect);
            }
            index = nextIndex;
        }
        // Runs on the UI thread, so the fragment receives the boxes there.
        imageViewActivity.runOnUiThread(new DeferredAction(imageViewTopFragment, boxes, 10));
    }

    public FaceDetectCallback(ImageViewTopFragment imageViewTopFragment, long start, h3.d_2 faceDetector, ImageViewActivity imageViewActivity) {
        this.topFragment = imageViewTopFragment;
        this.startTime = start;
        this.faceDetector = faceDetector;
        this.activity = imageViewActivity;
    }
}
