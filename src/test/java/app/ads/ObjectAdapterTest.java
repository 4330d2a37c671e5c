/*
 * Checks that ObjectAdapter.postToMain, called from a plain worker thread, defers its callback to
 * the main looper instead of running it on the calling thread.
 */
package app.ads;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObjectAdapterTest {
    @Test
    public void postToMainRunsTheCallbackLaterOnTheMainThread() throws Exception {
        // A one-slot array lets the lambda record the running thread, because a lambda may only
        // capture effectively final locals.
        Thread[] ranOn = new Thread[1];
        // The ad SDK's worker hands its reply over like this.
        Thread worker = new Thread(() -> ObjectAdapter.postToMain(() -> ranOn[0] = Thread.currentThread()));
        worker.start();
        worker.join();
        assertNull(ranOn[0]);
        // The main looper's queued messages run when Robolectric idles it, so until this call the
        // slot stays null.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn[0]);
    }
}
