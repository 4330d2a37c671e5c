/*
 * Carries one progress value to ShareActivity's share progress bar. The value is fixed when the
 * runnable is built, and because it touches a view, it has to run on the UI thread.
 */
package app.async;

import android.widget.ProgressBar;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.ShareActivity;

public final class ShareProgressRunnable implements Runnable {

    public final ShareActivity activity;
    public final int progress;

    public ShareProgressRunnable(ShareActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public final void run() {
        ((ProgressBar) activity.findViewById(R.id.share_progress)).setProgress(progress);
    }
}
