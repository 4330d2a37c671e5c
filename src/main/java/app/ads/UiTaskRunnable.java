package app.ads;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.dialog.StopPlaybackThread;
import app.tips.HelpTipsController;
import album.model.Label;
import album.fragment.FolderFragment;
import album.fragment.FolderFragment.FolderScanListener;
import calendar.lunar.SearchResult2;
import task.CancelToken;
import transfer.TransferState;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.network.transfer.protocol.StatusCode;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.activity.CustomizeHolidayActivity;
import com.norvalin.tagalbum.ui.activity.DataTransferClientActivity;
import com.norvalin.tagalbum.ui.activity.DataTransferClientActivity.TransferStateListener;
import com.norvalin.tagalbum.ui.activity.FootprintMapActivity;
import com.norvalin.tagalbum.ui.activity.MainActivity;
import com.norvalin.tagalbum.ui.activity.ReceiveImageDialogActivity;
import com.zh.pocket.api.RequestCallback;
import com.zh.pocket.api.ResponseBean;

import java.io.File;

/**
 * Runs one of several small tasks; taskType selects how target and payload are used.
 */
public final class UiTaskRunnable implements Runnable {
    public final int taskType;
    public final Object target;
    public final Object payload;

    /**
     * The argument order is target, payload, then task type.
     */
    public UiTaskRunnable(Object target, Object payload, int n) {
        this.taskType = n;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Each case casts target and payload to its own pair of types, so a mismatched pair throws
        // ClassCastException. Any number without a case, including negatives, takes the default
        // branch.
        switch (this.taskType) {
            case 0: {
                RequestCallback callback = (RequestCallback) this.target;
                ResponseBean response = (ResponseBean) this.payload;
                callback.onFailure(new Throwable(response.getMessage()));
                return;
            }
            case 1:
                ((Camera2CameraControl) this.target).b((CallbackToFutureAdapter.Completer) this.payload);
                return;
            case 2: {
                CancelToken token = (CancelToken) this.target;
                Runnable task = (Runnable) this.payload;
                // Cancellation is checked when the task runs, not when it is posted, so a task
                // cancelled while waiting is skipped.
                if (!token.cancelled.get()) {
                    task.run();
                }
                return;
            }
            case 3: {
                CustomizeHolidayActivity activity = (CustomizeHolidayActivity) this.target;
                View view = (View) this.payload;
                activity.onTextViewSelected((TextView) view);
                return;
            }
            case 4: {
                TransferStateListener listener = (TransferStateListener) this.target;
                TransferState state = (TransferState) this.payload;
                DataTransferClientActivity activity = listener.activity;
                String text;
                // This switch depends on the declaration order of TransferState, so reordering the
                // enum changes which message appears. Ordinals 2, 3 and anything above 10 show
                // nothing. 6 and 7 share a message.
                switch (state.ordinal()) {
                    case 0:
                        text = activity.getString(R.string.transfer_process_connecting);
                        break;
                    case 1:
                        text = activity.getString(R.string.transfer_process_connected);
                        break;
                    case 4:
                        text = activity.getString(R.string.transfer_process_select_image);
                        break;
                    case 5:
                        text = activity.getString(R.string.transfer_process_transfer_holiday);
                        break;
                    case 6:
                    case 7:
                        text = activity.getString(R.string.transfer_process_transfer_location);
                        break;
                    case 8:
                        text = activity.getString(R.string.transfer_process_transfer_image);
                        break;
                    case 9: {
                        activity.showProcessText(activity.getString(R.string.transfer_process_transfer_image));
                        // Start the delayed progress update only once
                        if (activity.progressTimerState == 0) {
                            // The state is set before sending, so later state-9 updates find it
                            // non-zero and skip scheduling.
                            activity.progressTimerState = 1;
                            activity.handler.sendDelayed(20, 2000L);
                        }
                        return;
                    }
                    case 10:
                        // The end handling runs before the final text is shown.
                        activity.onTransferEnd();
                        text = activity.getString(R.string.transfer_process_transfer_end);
                        break;
                    default:
                        return;
                }
                activity.showProcessText(text);
                return;
            }
            case 5: {
                FootprintMapActivity activity = (FootprintMapActivity) this.target;
                Rect tipBounds = (Rect) this.payload;
                Rect rect = new Rect();
                activity.switchTimeView.getGlobalVisibleRect(rect);
                // Left and top come from the switch view. Right and bottom extend by the tip size
                // plus padding. Example: left 100, top 200, tip 300x80 gives right 450 and bottom
                // 290.
                int left = rect.left;
                rect.right = tipBounds.width() + left + 50;
                int top = rect.top;
                rect.bottom = tipBounds.height() + top + 10;
                HelpTipsController.getInstance().showTips(activity, "showSwitchTimeTips", rect);
                return;
            }
            case 6: {
                MainActivity activity = (MainActivity) this.target;
                Label label = (Label) this.payload;
                // The label is applied first, then focus moves to the content, then the popup
                // closes.
                activity.labelController.selectLabel(label);
                activity.contentView.requestFocus();
                activity.labelPopup.hide();
                return;
            }
            case 7: {
                ReceiveImageDialogActivity activity = (ReceiveImageDialogActivity) this.target;
                StatusCode statusCode = (StatusCode) this.payload;
                // Both branches hide accept and deny and show ok and cancel. Success also fills
                // the progress bar. Failure disables ok.
                if (statusCode == StatusCode.STATUS_OK) {
                    ((ProgressBar) activity.findViewById(R.id.recv_progress)).setProgress(100);
                    String text = activity.getString(R.string.receive_image_succ, activity.senderName);
                    activity.statusText.setText(text);
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                    activity.findViewById(R.id.accept).setVisibility(View.GONE);
                    activity.findViewById(R.id.deny).setVisibility(View.GONE);
                    activity.findViewById(R.id.ok).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                } else {
                    String text = activity.getString(R.string.receive_image_failed, activity.senderName);
                    activity.statusText.setText(text);
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                    activity.findViewById(R.id.accept).setVisibility(View.GONE);
                    activity.findViewById(R.id.deny).setVisibility(View.GONE);
                    activity.findViewById(R.id.ok).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.ok).setEnabled(false);
                }
                return;
            }
            case 8: {
                ImageView imageView = (ImageView) this.target;
                Bitmap bitmap = (Bitmap) this.payload;
                imageView.setImageBitmap(bitmap);
                return;
            }
            case 9: {
                StopPlaybackThread owner = (StopPlaybackThread) this.target;
                View itemView = (View) this.payload;
                // The loading indicator is hidden even when the image is not shown.
                itemView.findViewById(R.id.loading).setVisibility(View.GONE);
                try {
                    SearchResult2 item = (SearchResult2) itemView.getTag();
                    // File.length() is 0 for a missing or empty file, so only non-empty files are
                    // shown. A missing or wrongly typed tag is printed and ignored.
                    if (new File(item.filePath).length() > 0L) {
                        owner.imageLoader.showImage(itemView, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                FolderScanListener listener = (FolderScanListener) this.target;
                MainService service = (MainService) this.payload;
                FolderFragment fragment = listener.fragment;
                // The listener unregisters itself after reloading, so each registration triggers
                // at most one reload.
                fragment.loadFolder(fragment.folder);
                service.unregisterScanListener(listener);
                return;
            }
        }
    }
}
