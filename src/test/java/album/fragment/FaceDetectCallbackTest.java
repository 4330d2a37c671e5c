/*
 * Checks what FaceDetectCallback.onSuccess posts to the main looper when it is fed hand-built face
 * results. One face big enough gives a single DeferredAction that carries the grown boxes. An
 * empty result gives an ImageViewToastTask instead. Screen is a viewer that is never started, so
 * the posted work stays in the queue. posted() reads that queue and then empties it, so each check
 * sees only the work of the call just made.
 */
package album.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;

import app.async.ImageViewToastTask;
import app.callback.DeferredAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AlbumApplication.class)
public class FaceDetectCallbackTest {
    /** The viewer, never started: what detection posts to the UI thread stays queued. */
    public static class Screen extends ImageViewActivity {
        @Override
        public void showLoading(boolean show) {
        }
    }

    /** Takes what detection queued on the main looper, leaving the queue empty. */
    private static List<Runnable> posted() throws Exception {
        // Only callbacks of the two kinds detection posts are kept, so any other message in the
        // queue does not change the counts below.
        List<Runnable> posted = new ArrayList<>();
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // MessageQueue keeps pending messages as a linked list that starts at its private
        // mMessages field and continues through each Message's private next field. Reflection is
        // the only way to walk that list without running the messages.
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m)) {
            if (m.getCallback() instanceof DeferredAction || m.getCallback() instanceof ImageViewToastTask) {
                posted.add(m.getCallback());
            }
        }
        // Resetting the queue is what lets the second check in the test find exactly one entry;
        // without it, the first call's DeferredAction would still be queued and counted.
        shadowOf(queue).reset();
        return posted;
    }

    /**
     * Builds one face whose bounds go in a_5 and whose contour points form a single contour; a
     * face built with no points keeps its bounds alone.
     */
    private static h3.a_2 face(Rect bounds, PointF... contour) {
        h3.a_2 face = new h3.a_2();
        face.a_5 = bounds;
        h3.b_2 points = new h3.b_2();
        points.b.addAll(Arrays.asList(contour));
        face.contours.add(points);
        return face;
    }

    /** A face's box grows over its contour and up by a tenth of its height; faces under 10 px are dropped. */
    @Test
    public void boxesCoverTheContourAndSmallFacesAreDropped() throws Exception {
        // A fresh Screen is created directly and never launched, so nothing it posts is run before
        // posted() reads it.
        Screen screen = new Screen();
        h3.d_2 detector = h3.c_2.a(new h3.e(1, 2, 1, 2, false, 0.1F, null));
        FaceDetectCallback callback = new FaceDetectCallback(null, 0, detector, screen);
        // First face: the contour point at x 90.5 widens the left edge to 90, and the point at y
        // 200 lowers the bottom to 200. That makes the box 100 high, so it is raised by 10, from
        // top 100 to 90. Second face: 13 − 5 = 8 px wide, under 10, so it yields no box.
        callback.onSuccess(Arrays.asList(
                face(new Rect(100, 100, 160, 180), new PointF(90.5f, 150), new PointF(130, 200)),
                face(new Rect(5, 5, 13, 40))));

        // Both faces arrive in one call, yet only one action is posted; the dropped face adds
        // neither a box nor a post.
        List<Runnable> posted = posted();
        assertEquals(1, posted.size());
        DeferredAction action = (DeferredAction) posted.get(0);
        assertEquals(10, action.kind);
        List<?> boxes = (List<?>) action.argument;
        assertEquals(1, boxes.size());
        // Rect compares by its four edges, so equals checks the exact grown box.
        assertEquals(new Rect(90, 90, 160, 200), boxes.get(0));

        // nothing found: a toast instead of boxes
        new FaceDetectCallback(null, 0, detector, screen).onSuccess(new ArrayList<>());
        posted = posted();
        assertEquals(1, posted.size());
        assertTrue(posted.get(0) instanceof ImageViewToastTask);
    }
}
