/*
 * One object serves many callback interfaces: each callback casts the stored target b to the type
 * its caller expects and hands the event to it. The constructor fixes both target and kind tag,
 * and only onServiceBound and onActivityResult read the tag. Beyond those two final fields the
 * class keeps no state, so events pass straight through to the target's fields and methods.
 */
package androidx.camera.core.impl.utils.futures;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

import app.async.StartupThread;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.LiteService;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.service.ServiceBinder;
import com.norvalin.tagalbum.ui.activity.BaseAppCompatActivity;
import com.norvalin.tagalbum.ui.activity.RewardBeanActivity;
import com.norvalin.tagalbum.ui.activity.ShareActivity;
import com.norvalin.tagalbum.ui.activity.StartupActivity;
import com.norvalin.tagalbum.ui.activity.StoryViewActivity;

import app.dialog.StoryEditDialog;

import album.fragment.ImageViewTopFragment;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import listener.FailureListener;

import album.model.FolderType;
import album.model.Label;
import album.model.MediaItem;

import calendar.lunar.SearchListener;
import calendar.lunar.SearchResult2;

import app.util.AppUtils;
import app.util.ThumbnailFileUtils;

import vision.VisionProcessorBase;

/** Shared callback whose behaviour is chosen by the call site through {@code a_5} and {@code b}. */
public final class a_2 implements CallbackToFutureAdapter.Resolver, Interpolator, FailureListener,
        ActivityResultCallback, ServiceBinder.BindCallback, StoryEditDialog.StoryCallback, SearchListener {

    /**
     * Chooses the branch in onServiceBound and onActivityResult: 5 is for ShareActivity and any
     * other value for a MediaItem in onServiceBound; 3 is for BaseAppCompatActivity, 4 for RewardBeanActivity
     * and any other value for StartupActivity in onActivityResult. The remaining callbacks ignore
     * it, so b must match whichever interface this instance is registered through, or the cast
     * throws ClassCastException.
     */
    public final int a_5;
    /**
     * Never reassigned, so an instance forwards to the same target for its whole life.
     */
    public final Object b;

    /**
     * Arguments come target first, kind second, the reverse of the field order.
     */
    public a_2(Object target, int kind) {
        this.a_5 = kind;
        this.b = target;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        ListenableFuture dispatcher = (ListenableFuture) b;

        // The target must be a future; it goes to Futures.a with the completer and a direct
        // executor, so the forwarded work runs on whichever thread completes that future, and the
        // returned string only labels the completer.
        Futures.a(false, dispatcher, Futures.a, completer, CameraXExecutors.directExecutor());

        // return debug string for the completer
        return "nonCancellationPropagating[" + dispatcher + "]";
    }

    /**
     * Syncs the activity's story labels with the edited list: stored labels whose kind is absent
     * from the new list are deleted from the service, the local list is emptied, then every new
     * label is timestamped and either sent to the service or re-added locally.
     */
    @Override
    public void onStoryItemsChanged(List storyMenus) {
        StoryViewActivity.ItemHolder holder;
        StoryViewActivity ins = ((StoryViewActivity) b);

        MainService service = AppUtils.getMainService();
        List<Label> labels = ins.story.labels;
        if (labels != null) {
            // check which labels to delete; deleteStory drops the label from the list, so the
            // loop walks a copy
            for (Label label : new ArrayList<>(labels)) {
                boolean existed = false;
                for (Label m : (List<Label>) storyMenus) {
                    // Matching is by kind alone, so an edited label that keeps its kind is not
                    // deleted.
                    if (label.kind == m.kind) {
                        existed = true;
                        break;
                    }
                }

                if (!existed) {
                    // The label's text serves as the path of the thumbnail file removed next.
                    service.deleteStory(ins.story, label);
                    ThumbnailFileUtils.deleteFile(label.text);
                }
            }
        }

        // After this clear, labels return to the local list only through the loop below.
        if (ins.story.labels != null) {
            ins.story.labels.clear();
        }

        for (Label m : (List<Label>) storyMenus) {
            // Unchanged labels also get their timestamp replaced with the current seconds.
            m.timestamp = AppUtils.currentTimeSeconds();

            // An id of 0 marks a label not yet stored. It takes the image's media id as index and
            // goes to the service instead of the local list.
            if (m.kind == 0) {
                MediaItem story = ins.story;
                m.index = story.mediaId;
                service.addStory(story, m);
            } else {
                ins.story.addLabel(m);
            }
        }

        ins.pagerAdapter.notifyDataSetChanged();

        ins.currentIndex = ins.viewPager.getCurrentItem();
        holder = ins.holders[ins.currentIndex];

        // A null holder slot is skipped; otherwise it is rebound with the label count (0 when the
        // list is null) and the page index.
        if (holder != null) {
            holder.bind(ins.story.labels == null ? 0 : ins.story.labels.size(), ins.currentIndex);
        }
    }

    /**
     * p0 is the bound service: a MainService in case 5, a LiteService otherwise.
     */
    @Override
    public void onServiceBound(Object p0) {
        switch (a_5) {
            case 5: {
                ShareActivity activity = (ShareActivity) b;
                MainService service = (MainService) p0;
                Log.d("ShareActivity", "main service bound");
                // While the service is still loading, a non-cancelable indeterminate dialog is
                // shown and the activity's callback is registered with the service; once loaded,
                // the image is loaded at once.
                if (!service.loaded) {
                    activity.progressDialog = ProgressDialog.show(activity, null,
                            activity.getString(R.string.prepare_search_data_message), true, false);
                    service.addListener(activity.serviceCallback);
                } else {
                    activity.loadImageFromUri(activity.imageUri);
                }
                break;
            }
            default: {
                MediaItem item = (MediaItem) b;
                AppUtils.applyNearbyLocation(item, ((LiteService) p0).locations);
                break;
            }
        }
    }

    @Override
    public void onResult(SearchResult2 result) {
        ImageViewTopFragment fragment = ((ImageViewTopFragment) b);
        fragment.openFolderViewer(result.items, FolderType.FOLDER_SEARCH, result.term, 0);
    }

    /**
     * p0 is a permission map for kind 3 and an ActivityResult for every other kind.
     */
    @Override
    public void onActivityResult(Object p0) {
        switch (a_5) {
            case 3: {
                BaseAppCompatActivity activity = (BaseAppCompatActivity) b;
                Map permissions = (Map) p0;
                BaseAppCompatActivity.PermissionCallback callback = activity.permissionCallback;
                // With no callback set, the permission results are dropped.
                if (callback != null) {
                    callback.onPermissionsResult(permissions);
                }
                break;
            }
            case 4: {
                RewardBeanActivity activity = (RewardBeanActivity) b;
                ActivityResult result = (ActivityResult) p0;
                // Any other result code leaves the activity open with no result set.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    int amount = 0;
                    // A missing intent is replaced by an empty one and the amount stays 0;
                    // otherwise an incoming amount of 7 is rewritten as 70 in the same intent
                    // before it becomes this activity's result.
                    if (data == null) {
                        data = new Intent();
                    } else {
                        amount = data.getIntExtra("amount", 0);
                    }
                    data.putExtra("amount", amount * 10);

                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
                break;
            }
            default: {
                StartupActivity activity = ((StartupActivity) b);
                ActivityResult result = (ActivityResult) p0;
                // Only on RESULT_OK does startup continue; any other code ends the activity.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    new StartupThread(activity).start();
                    activity.launcher.launch(activity.launchCallback);
                } else {
                    activity.finish();
                }
                break;
            }
        }
    }

    @Override
    public float getInterpolation(float input) {
        // b must be an easing specification string; the interpolator is looked up on every call
        // and its double value narrowed to float.
        return (float) Easing.getInterpolator((String) b).get(input);
    }

    @Override
    public void onFailure(Exception p0) {
        // Logs the message and stack trace before handing the exception to the processor.
        VisionProcessorBase processor = ((VisionProcessorBase) b);
        Log.d("VisionProcessorBase", "Failed to process. Error: " + p0.getLocalizedMessage());
        p0.printStackTrace();
        processor.handleFailure(p0);
    }
}
