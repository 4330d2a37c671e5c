/*
 * Holds a target, an argument and a kind number, and on run casts both to the types that kind
 * expects and performs one UI or camera action, so the work can be handed around as a single
 * Runnable. Each case reads only its own target and argument; a kind paired with the wrong object
 * types fails with ClassCastException when run executes, not when the object is built.
 */
package app.ads;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.network.transfer.protocol.StatusCode;
import com.norvalin.tagalbum.ui.activity.CustomizeHolidayActivity;
import com.norvalin.tagalbum.ui.activity.ShareActivity;
import com.norvalin.tagalbum.ui.activity.UntaggedImageActivity;
import com.norvalin.tagalbum.ui.viewmodel.MainViewModel;
import com.zh.pocket.api.RequestCallback;

import album.fragment.ImageViewTopFragment;
import album.fragment.MainFragment;
import album.model.MediaItem;
import gallery.StoryAdapter;

/**
 * Runs one of several posted actions, chosen by {@code kind}, on the given target and argument.
 */
public final class BindRunnable implements Runnable {
    /**
     * Selects the branch in run; any value without its own case runs the default branch.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public BindRunnable(Object t, Object a, int k) {
        this.kind = k;
        this.target = t;
        this.argument = a;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                RequestCallback cb = (RequestCallback) target;
                Object arg = argument;
                // The argument is passed through unchanged as the success result.
                cb.onSuccess(arg);
                break;
            }
            case 1: {
                Camera2CameraControl cameraControl = (Camera2CameraControl) target;
                CallbackToFutureAdapter.Completer e = (CallbackToFutureAdapter.Completer) argument;
                // The completer from the argument is handed to updateConfig on the camera control.
                cameraControl.updateConfig(e);
                break;
            }
            // Kind 2 was ConstraintLayout's ViewTransition tag-setting lambda; it reads the
            // library's private fields, and the library posts its own copy.
            case 3: {
                StoryAdapter.ImageLoadTask task = (StoryAdapter.ImageLoadTask) target;
                Drawable listener = (Drawable) argument;
                // The tag is compared by reference with the task's photo; if the item view now
                // carries another photo, the loaded drawable is dropped instead of being bound to
                // the wrong item view.
                if (task.holder.itemView.getTag() == task.photo)
                    task.storyAdapter.bindImage(task.holder.photoView, listener, task.photo, task.position, true);
                break;
            }
            case 4: {
                CustomizeHolidayActivity act = (CustomizeHolidayActivity) target;
                View listener = (View) argument;
                // The argument view is searched for its child with id 1001, and that TextView is
                // what the edit dialog receives.
                TextView field = (TextView) listener.findViewById(1001);
                act.showEditDialog(field);
                break;
            }
            case 5: {
                ShareActivity act = (ShareActivity) target;
                StatusCode status = (StatusCode) argument;
                act.statusView.setVisibility(View.VISIBLE);
                if (status != StatusCode.STATUS_OK) {
                    String text;
                    // Ordinal 6 gets the denied text, 7 the timeout text, and every other non-OK
                    // status the generic failure text; each names the selected destination.
                    switch (status.ordinal()) {
                        case 6: {
                            text = act.getString(R.string.image_share_denied, act.selectedDestination.name);
                            break;
                        }
                        case 7: {
                            text = act.getString(R.string.image_share_timeout, act.selectedDestination.name);
                            break;
                        }
                        default: {
                            text = act.getString(R.string.image_share_failed, act.selectedDestination.name);
                            break;
                        }
                    }
                    act.statusView.setText(text);
                    // On failure the message is shown in the error color and as a toast, and any
                    // transfer task that exists is stopped with false.
                    act.statusView.setTextColor(act.getResources().getColor(R.color.text_error));
                    Toast.makeText(act, text, Toast.LENGTH_SHORT).show();
                    if (act.transferTask != null)
                        act.transferTask.stop(false);
                } else {
                    String text = act.getString(R.string.image_share_succ, act.selectedDestination.name);
                    act.statusView.setText(text);
                    Toast.makeText(act, text, Toast.LENGTH_SHORT).show();
                    // On success the share button is disabled and the progress bar is set to 100.
                    act.findViewById(R.id.share).setEnabled(false);
                    ((ProgressBar)act.findViewById(R.id.share_progress)).setProgress(100);
                }
                // This runs for success and failure alike, so the keep-screen-on flag is cleared
                // once any result is known.
                act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            }
            case 6: {
                final UntaggedImageActivity act = (UntaggedImageActivity) target;
                MainViewModel model = (MainViewModel) argument;
                // Example: with 3 sources the title becomes the untagged-images string followed by
                // (3); with 0 the tip is shown and the image list hidden instead.
                if (model.getSourceCount()>0) {
                    String text = act.getString(R.string.ab_title_untagged_images);
                    text += "("+model.getSourceCount()+")";
                    act.titleView.setText(text);

                } else {
                    act.noUntaggedTip.setVisibility(View.VISIBLE);
                    act.findViewById(R.id.image_list).setVisibility(View.GONE);
                }

                break;
            }
            case 7: {
                final MainFragment fragment = (MainFragment) target;
                MediaItem item = (MediaItem) argument;
                // The list scrolls to the index held in the item's faceState field.
                fragment.recyclerView.scrollToPosition(item.faceState);
                break;
            }
            default: {
                // Every kind not matched above lands here, so target must be an
                // ImageViewTopFragment and argument a MediaItem.
                final ImageViewTopFragment fragment = (ImageViewTopFragment) target;
                MediaItem item = (MediaItem) argument;
                fragment.showLocation(item, true);
                break;
            }
        }
    }
}
