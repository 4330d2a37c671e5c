/*
 * Runnable that carries a progress value and a remaining time from a transfer listener to the
 * client screen. It sets the client's progress bar and stores the remaining time in the client's
 * remainingSeconds field.
 */
package app.async;

import com.norvalin.tagalbum.ui.activity.DataTransferClientActivity;

public final class ProgressUpdateTask implements Runnable {

    public final DataTransferClientActivity.TransferListener activity;

    public final int remaining;

    public final int progress;

    public ProgressUpdateTask(DataTransferClientActivity.TransferListener activity, int progress, int remaining) {
        this.activity = activity;
        this.progress = progress;
        this.remaining = remaining;
    }

    @Override
    public final void run() {
        DataTransferClientActivity.TransferListener activity = this.activity;
        int i = this.progress;
        int remain = this.remaining;
        activity.client.progressBar.setProgress(i);
        activity.client.remainingSeconds = remain;
    }
}
