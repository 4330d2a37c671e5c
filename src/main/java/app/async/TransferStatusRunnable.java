/*
 * Shows one of two status messages on the data-transfer screen, chosen by kind, through the
 * listener's outer activity. Kind 0 shows the holiday-transfer message and any other kind shows
 * the transfer-end message, both with showStatus's flag set to false.
 */
package app.async;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.DataTransferServerActivity;

public final class TransferStatusRunnable implements Runnable {

    public final int kind;
    public final DataTransferServerActivity.TransferListener transferActivity;

    public TransferStatusRunnable(DataTransferServerActivity.TransferListener transferActivity, int kind) {
        this.kind = kind;
        this.transferActivity = transferActivity;
    }

    @Override
    public final void run() {
        // Only kind 0 is tested; every other value, not just 1, leads to the end-of-transfer
        // message.
        switch (this.kind) {
            case 0: {
                DataTransferServerActivity activity = this.transferActivity.outer;
                activity.showStatus(R.string.transfer_process_transfer_holiday, false);
                return;
            }
            default: {
                DataTransferServerActivity activity = this.transferActivity.outer;
                activity.showStatus(R.string.transfer_process_transfer_end, false);
                return;
            }
        }
    }
}
