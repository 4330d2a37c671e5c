/*
 * Carries one of several small callbacks as a task kind, a target and a payload, so a single
 * Runnable class can be posted for many screens. run switches on the kind, casts the target and
 * payload to the types that kind expects, and then updates views, reports a failure or completes a
 * camera call. A mismatched pair fails with ClassCastException, and kinds without a case of their
 * own run the final branch.
 */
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
import search.SearchItem;
import transfer.TransferState;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.network.transfer.protocol.StatusCode;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.activity.CustomizeHolidayActivity;
import com.norvalin.tagalbum.ui.activity.DataTransferClientActivity;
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
    /**
     * Chooses the branch in run; the values 0, 1 and 3 through 9 have their own cases.
     */
    public final int taskType;
    public final Object target;
    public final Object payload;

    /**
     * The task kind comes last in the argument order, after the target and the payload.
     */
    public UiTaskRunnable(Object target, Object payload, int n) {
        this.taskType = n;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                // The failure passed on carries only the response message, with no cause attached.
                RequestCallback callback = (RequestCallback) this.target;
                ResponseBean response = (ResponseBean) this.payload;
                callback.onFailure(new Throwable(response.getMessage()));
                return;
            }
            case 1:
                ((Camera2CameraControl) this.target).b((CallbackToFutureAdapter.Completer) this.payload);
                return;
            // Kind 2 (run the task unless its task.CancelToken was cancelled) is posted by nothing,
            // and no CancelToken exists in the tree.
            case 3: {
                CustomizeHolidayActivity activity = (CustomizeHolidayActivity) this.target;
                // The payload must be a TextView, since it is cast on to TextView before
                // showEditDialog.
                View view = (View) this.payload;
                activity.showEditDialog((TextView) view);
                return;
            }
            case 4: {
                DataTransferClientActivity.TransferListener listener = (DataTransferClientActivity.TransferListener) this.target;
                TransferState state = (TransferState) this.payload;
                DataTransferClientActivity activity = listener.client;
                String text;
                // Branches on the state's ordinal, so reordering the TransferState constants
                // changes the text shown. Ordinals 2 and 3, and any above 10, return without
                // touching the status.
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
                    // Ordinals 6 and 7 both show the location text.
                    case 6:
                    case 7:
                        text = activity.getString(R.string.transfer_process_transfer_location);
                        break;
                    case 8:
                        text = activity.getString(R.string.transfer_process_transfer_image);
                        break;
                    case 9: {
                        activity.setStatusText(activity.getString(R.string.transfer_process_transfer_image));
                        // Start the delayed progress update only once
                        if (activity.statusType == 0) {
                            // Setting statusType to 1 makes later ordinal 9 updates set only the
                            // text. Message 20 reaches timerHandler 2000 ms later, and this branch
                            // returns before the shared setStatusText below.
                            activity.statusType = 1;
                            activity.timerHandler.sendEmptyMessageDelayed(20, 2000L);
                        }
                        return;
                    }
                    case 10:
                        // Timers are reset before the end text is shown.
                        activity.resetStatusTimers();
                        text = activity.getString(R.string.transfer_process_transfer_end);
                        break;
                    default:
                        return;
                }
                activity.setStatusText(text);
                return;
            }
            case 5: {
                FootprintMapActivity activity = (FootprintMapActivity) this.target;
                Rect tipBounds = (Rect) this.payload;
                // The tip area starts at the statistic view's on-screen position and takes the
                // tip's size plus 50 in width and 10 in height. With the view at left 100 and top
                // 200 and a 300 by 40 tip, it spans (100, 200) to (450, 250).
                Rect rect = new Rect();
                activity.statisticView.getGlobalVisibleRect(rect);
                int left = rect.left;
                rect.right = tipBounds.width() + left + 50;
                int top = rect.top;
                rect.bottom = tipBounds.height() + top + 10;
                HelpTipsController.getInstance().showTipFor(activity, "showSwitchTimeTips", rect);
                return;
            }
            case 6: {
                MainActivity activity = (MainActivity) this.target;
                SearchResult2 result = (SearchResult2) this.payload;
                // The result is added to the search panel first, then focus returns to the search
                // text, then the history popup closes.
                activity.searchPanel.addItem(new SearchItem(result));
                activity.searchText.requestFocus();
                activity.toggleSuggestions(false);
                return;
            }
            case 7: {
                ReceiveImageDialogActivity activity = (ReceiveImageDialogActivity) this.target;
                StatusCode statusCode = (StatusCode) this.payload;
                // Any status other than STATUS_OK counts as failure. Both outcomes hide accept and
                // deny and show ok and cancel; only success sets the progress bar to 100, and only
                // failure disables ok.
                if (statusCode == StatusCode.STATUS_OK) {
                    ((ProgressBar) activity.findViewById(R.id.recv_progress)).setProgress(100);
                    String text = activity.getString(R.string.receive_image_succ, activity.senderName);
                    activity.statusView.setText(text);
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                    activity.findViewById(R.id.accept).setVisibility(View.GONE);
                    activity.findViewById(R.id.deny).setVisibility(View.GONE);
                    activity.findViewById(R.id.ok).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                } else {
                    String text = activity.getString(R.string.receive_image_failed, activity.senderName);
                    activity.statusView.setText(text);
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
                // The loading indicator is hidden whatever the outcome below.
                itemView.findViewById(R.id.loading).setVisibility(View.GONE);
                try {
                    // The item view's tag must be a Label. A wrong tag, a null tag or a null path
                    // is caught below and only printed.
                    Label item = (Label) itemView.getTag();
                    // File.length returns 0 for a missing file, so the item is shown only when its
                    // file exists and is non-empty.
                    if (new File(item.text).length() > 0L) {
                        owner.recorder.updateItemVisibility(itemView, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                // Reached by every kind without its own case, 2 included, so the target must be a
                // FolderScanListener and the payload a MainService.
                FolderScanListener listener = (FolderScanListener) this.target;
                MainService service = (MainService) this.payload;
                FolderFragment fragment = listener.fragment;
                // The fragment reapplies its current state, and then the listener removes itself
                // from the service.
                fragment.applyState(fragment.currentState);
                service.removeListener(listener);
                return;
            }
        }
    }
}
