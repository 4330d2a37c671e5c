/*
 * Pushes a progress value and a remaining count from a transfer listener onto the transfer screen.
 * It is built with fixed values and applied in run(), where it sets the progress bar and the
 * activity's remainingSeconds field.
 */
package app.async;

import com.norvalin.tagalbum.ui.activity.DataTransferServerActivity;

public final class ProgressUpdateRunnable implements Runnable {

    public final DataTransferServerActivity.TransferListener owner;
    public final int progress;
    public final int count;

    @Override
    public final void run() {
        DataTransferServerActivity.TransferListener listener = this.owner;
        int progress = this.progress;
        int count = this.count;
        listener.outer.progressBar.setProgress(progress);
        // The count value is stored as remainingSeconds without conversion.
        listener.outer.remainingSeconds = count;
    }

    public ProgressUpdateRunnable(DataTransferServerActivity.TransferListener owner, int progress, int count) {
        this.owner = owner;
        this.progress = progress;
        this.count = count;
    }
}
