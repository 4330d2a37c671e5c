/*
 * Carries one progress value to the receive progress bar of ReceiveImageDialogActivity. The value
 * is fixed at construction, so each posted instance sets the bar to the value it was built with.
 * Because it touches a view, it must run on the UI thread.
 */
package app.async;

import android.widget.ProgressBar;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.ReceiveImageDialogActivity;

public final class ReceiveProgressRunnable implements Runnable {

    public final ReceiveImageDialogActivity activity;
    public final int progress;

    public ReceiveProgressRunnable(ReceiveImageDialogActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public final void run() {
        ((ProgressBar) activity.findViewById(R.id.recv_progress)).setProgress(progress);
    }
}
