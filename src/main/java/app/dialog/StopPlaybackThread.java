/*
 * Stops and releases the StoryEditDialog's recorder on a background thread, clears the dialog's
 * recorder and recording fields, and then posts a UiTaskRunnable built from this thread, the given
 * view and 9 to the dialog's handler.
 */
package app.dialog;

import app.ads.UiTaskRunnable;
import app.util.CancelableHandler;

import android.view.View;

public class StopPlaybackThread extends Thread {
    public static final int KIND = 0;
    public final StoryEditDialog recorder;
    public final View view;

    public StopPlaybackThread(StoryEditDialog storyEditDialog, View view) {
        this.recorder = storyEditDialog;
        this.view = view;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        try {
            // stop() can throw a RuntimeException; catching it lets the release and reset steps
            // below still run.
            this.recorder.recorder.stop();
        } catch (RuntimeException e) {
            // Nothing was recorded before stopping.
        }
        // Release and the null reset run even when stop failed, so the field does not keep
        // pointing at a released recorder.
        this.recorder.recorder.release();
        this.recorder.recorder = null;
        this.recorder.recording = false;
        CancelableHandler handler = this.recorder.handler;
        // The runnable passes through enqueue before it is posted to the inner Android handler.
        handler.handler.post(handler.enqueue(new UiTaskRunnable(this, this.view, 9)));
    }
}
