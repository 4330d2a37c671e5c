package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Pair;

import app.util.FaceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SessionCallbackTest {
    /** The face detector finds nothing: the waiting caller is woken and gets no angles (-1, -1). */
    @Test
    public void noFaceWakesTheWaiterWithoutAngles() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        AtomicReference<Pair<Integer, Integer>> result = new AtomicReference<>();
        Thread caller = new Thread(() -> result.set(FaceUtils.detectFacePosition(bitmap)));
        caller.start();
        long deadline = System.currentTimeMillis() + 60000; // the first detection loads OpenCV and its cascade
        // The listener runs on the main looper; it is let run once the caller waits.
        while (caller.getState() != Thread.State.WAITING && caller.isAlive()) {
            Thread.sleep(1);
        }
        while (caller.isAlive() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertFalse("caller still waiting", caller.isAlive());
        assertEquals(-1, (int) result.get().first);
        assertEquals(-1, (int) result.get().second);
    }
}
