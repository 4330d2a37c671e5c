/*
 * Groups several unrelated callback interfaces into one class. target holds the object acted on,
 * and kind picks a branch in the methods that serve more than one caller. Only attachCompleter and
 * onActivityResult read kind; every other method assumes one fixed target type. The work covers
 * splash-ad gating after the main service binds, camera future resolvers, syncing story labels,
 * starting the add-to-album task, permission and head-shot results, and a ClipData predicate.
 */
package app.callback;

import app.ads.BuilderArgument;
import app.ads.UiTaskRunnable;
import app.dialog.StoryEditDialog;
import app.dialog.AddToAlbumDialog.OnEventChosenListener;
import app.tips.AdsController;
import app.util.AppUtils;
import app.util.CancelableHandler;
import app.util.ImageUtils;
import app.util.ThumbnailFileUtils;
import album.fragment.ImageViewTopFragment;
import album.fragment.FolderFragment;
import album.model.EventFolder;
import album.model.Label;
import album.model.MediaItem;
import album.model.PersonFolder;
import album.model.FolderType;
import com.norvalin.tagalbum.AppSettings;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.camera.core.internal.YuvToJpegProcessor;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Predicate;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.service.ServiceBinder;
import com.norvalin.tagalbum.ui.activity.AboutActivity;
import com.norvalin.tagalbum.ui.activity.BaseAppCompatActivity;
import com.norvalin.tagalbum.ui.activity.NewImageActivity;
import com.norvalin.tagalbum.ui.activity.StartupActivity;
import com.zh.pocket.ads.splash.SplashAD;

import gallery.GalleryFolderAdapter;

import feedback.LightSensorListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ServiceCallback implements CallbackToFutureAdapter.Resolver, Predicate, ActivityResultCallback, OnEventChosenListener, ServiceBinder.BindCallback, StoryEditDialog.StoryCallback, LightSensorListener.LightCallback {
    public final int kind;
    public final Object target;

    /**
     * Arguments come in the order target, kind.
     */
    public ServiceCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // com.norvalin.tagalbum.service.ServiceBinder.BindCallback
    public final void onServiceBound(Object arg) {
        StartupActivity startupActivity = (StartupActivity) this.target;
        MainService mainService = (MainService) arg;
        Log.d("StartupActivity", "main service bound. continue");
        // The app id is read once and checked again at the end; the splash id is looked up only
        // when the app id is non-empty.
        String pocketAppId = AdsController.getInstance().getPocketAppId();
        String str = null;
        if (!TextUtils.isEmpty(AdsController.getInstance().getPocketAppId())) {
            AppSettings settings = AppSettings.getInstance();
            str = settings.getPocketSplashId();
            // There is no splash if the id is empty or the last splash was under 3600 seconds ago.
            // For example, a last time of 1000 and a current time of 4000 gives 3000, which blocks
            // it.
            if (TextUtils.isEmpty(str) || AppUtils.currentTimeSeconds() - settings.preferences.getLong("lastSplashTime", 0L) < 3600) {
                str = null;
            } else if (BuilderArgument.getInstance().getPoints() != 0) {
                int random = (int) ((Math.random() * 101.0d) + 0.0d);
                Log.d("AdsController", "random: " + random);
                if (random % 5 == 0) {
                    Log.d("AdsController", "show splash ads");
                } else {
                    Log.d("AdsController", "don't show splash because of points");
                    BuilderArgument.getInstance().usePoints(1);
                    str = null;
                }
            }
        }
        // A splash needs a first run and both ids. This path sends message 1 after 3 seconds,
        // removes any earlier skipRunnable post, then reposts it for 5 seconds.
        if (startupActivity.isFirstRun && !TextUtils.isEmpty(pocketAppId) && !TextUtils.isEmpty(str)) {
            Log.d("StartupActivity", "start load ads, splashId=" + str);
            startupActivity.splashAd = new SplashAD(startupActivity, str);
            startupActivity.splashAd.setSplashADListener(startupActivity.splashListener);
            startupActivity.splashAd.show(startupActivity.adContainer);
            CancelableHandler cancelableHandler = startupActivity.mainHandler;
            cancelableHandler.sendMessageDelayed(cancelableHandler.obtainMessage(1), 3000L);
            startupActivity.mainHandler.remove(startupActivity.skipRunnable);
            startupActivity.mainHandler.postDelayed(startupActivity.skipRunnable, 5000L);
            return;
        }
        // Without a splash, message 1 is sent after only 1.5 seconds.
        CancelableHandler cancelableHandler2 = startupActivity.mainHandler;
        cancelableHandler2.sendMessageDelayed(cancelableHandler2.obtainMessage(1), 1500L);
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.kind) {
            // Kind 0 runs a kind-1 UiTaskRunnable with the control and the completer on the
            // control's executor. The returned string only labels the future.
            case 0:
                Camera2CameraControl camera2CameraControl = (Camera2CameraControl) this.target;
                camera2CameraControl.d.execute(new UiTaskRunnable(camera2CameraControl, completer, 1));
                return "setCaptureRequestOptions";
            default:
                YuvToJpegProcessor yuvToJpegProcessor = (YuvToJpegProcessor) this.target;
                // The completer is stored inside a synchronized block on the processor's lock
                // object, so the store is ordered with other code that locks that object. Every
                // kind other than 0 takes this branch.
                synchronized (yuvToJpegProcessor.b) {
                    yuvToJpegProcessor.i = completer;
                }
                return "YuvToJpegProcessor-close";
        }
    }

    @Override // app.dialog.StoryEditDialog.StoryCallback
    public final void onStoryItemsChanged(List list) {
        ImageViewTopFragment imageViewTopFragment = (ImageViewTopFragment) this.target;
        MainService mainService = AppUtils.getMainService();
        // z records whether anything was removed or added, and it decides whether the tag time is
        // updated.
        boolean z = false;
        if (imageViewTopFragment.item.labels != null) {
            // deleteStory drops the label from item.labels, so the loop walks a copy.
            for (Label label : new ArrayList<>(imageViewTopFragment.item.labels)) {
                // A current label stays only if the new list has a label of the same kind;
                // matching is by kind alone, not by text.
                boolean z2 = true;
                Iterator it = list.iterator();
                while (true) {
                    if (it.hasNext()) {
                        Label other = (Label) it.next();
                        if (label.kind == other.kind) {
                            z2 = false;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (z2) {
                    mainService.deleteStory(imageViewTopFragment.item, label);
                    // The file named by the label's text is deleted after the story is removed
                    // through the service.
                    ThumbnailFileUtils.deleteFile(label.text);
                    z = true;
                }
            }
        }
        List list2 = imageViewTopFragment.item.labels;
        if (list2 != null) {
            // Cleared only after the removal loop above.
            list2.clear();
        }
        // Every incoming label is stamped with the current time. Kind 0 gets the item's mediaId as
        // its index and goes through addStory; every other kind is added straight to the item.
        Iterator it2 = list.iterator();
        while (it2.hasNext()) {
            Label newLabel = (Label) it2.next();
            newLabel.timestamp = AppUtils.currentTimeSeconds();
            if (newLabel.kind == 0) {
                MediaItem mediaItem = imageViewTopFragment.item;
                newLabel.index = mediaItem.mediaId;
                mainService.addStory(mediaItem, newLabel);
            } else {
                imageViewTopFragment.item.addLabel(newLabel);
            }
            // Any non-empty list sets z, so re-saving unchanged labels still updates the tag time.
            z = true;
        }
        // The info is refreshed even when nothing changed.
        imageViewTopFragment.refreshStoryInfo();
        if (z) {
            AppSettings.getInstance().setLastTagTime(AppUtils.currentTimeSeconds());
        }
    }

    @Override // app.dialog.AddToAlbumDialog.OnEventChosenListener
    public final void onEventChosen(EventFolder eventFolder, boolean z) {
        NewImageActivity newImageActivity = (NewImageActivity) this.target;
        List<MediaItem> list = newImageActivity.selector.adapter.selectedItems;
        ProgressDialog progressDialog = new ProgressDialog(newImageActivity);
        progressDialog.setMessage(newImageActivity.getString(R.string.add_image_msg));
        // Style 1 is the horizontal bar style. The bar's max is the number of selected items, and
        // the empty number format hides the count text.
        progressDialog.setProgressStyle(1);
        progressDialog.setMax(list.size());
        progressDialog.setCancelable(false);
        progressDialog.setProgressDrawable(AppCompatResources.getDrawable(newImageActivity, R.drawable.dialog_progress));
        progressDialog.setProgressNumberFormat("");
        progressDialog.show();
        // A previous task is cancelled with interruption before the field is replaced by the new
        // one.
        AsyncTask asyncTask = newImageActivity.addToAlbumTask;
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        newImageActivity.addToAlbumTask = new NewImageActivity.AddToAlbumTask(newImageActivity, progressDialog, newImageActivity.selector.viewModel, eventFolder);
        newImageActivity.addToAlbumTask.execute(new List[]{list});
        // The tag time is set when the task starts, not when it finishes.
        AppSettings.getInstance().setLastTagTime(AppUtils.currentTimeSeconds());
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        // Kind 3 comes from the about screen and kind 4 from a single permission request. Any
        // other kind is treated as a head-shot crop result for FolderFragment.
        int i2 = this.kind;
        if (i2 == 3) {
            AboutActivity aboutActivity = (AboutActivity) this.target;
            ActivityResult activityResult = (ActivityResult) obj;
            // The result itself is not read; any return shows an exp gain of 10.
            aboutActivity.showExpGain(10, false);
            return;
        }
        if (i2 == 4) {
            BaseAppCompatActivity baseAppCompatActivity = (BaseAppCompatActivity) this.target;
            Boolean bool = (Boolean) obj;
            BaseAppCompatActivity.PermissionCallback permissionCallback = baseAppCompatActivity.permissionCallback;
            // With no callback registered, the permission result is dropped.
            if (permissionCallback != null) {
                permissionCallback.onSinglePermissionResult(bool);
                return;
            }
            return;
        }
        FolderFragment folderFragment = (FolderFragment) this.target;
        ActivityResult activityResult2 = (ActivityResult) obj;
        // Result code 1 jumps straight to the failure toast. RESULT_OK (-1) with data goes on; any
        // other code, or OK without data, returns silently. A null crop also falls through to the
        // toast.
        if (activityResult2.getResultCode() != 1) {
            if (activityResult2.getResultCode() != -1 || activityResult2.getData() == null) {
                return;
            }
            int imageId = activityResult2.getData().getIntExtra("imageId", 0);
            int sessionId = activityResult2.getData().getIntExtra("sessionId", 0);
            int[] intArrayExtra = activityResult2.getData().getIntArrayExtra("position");
            // A zero id or a missing position array ends the handling without a message.
            if (imageId == 0 || sessionId == 0 || intArrayExtra == null) {
                return;
            }
            MainService mainService = AppUtils.getMainService();
            Bitmap cropHeadRegion = ImageUtils.cropHeadImage(mainService.getImageById(imageId), intArrayExtra, true);
            if (cropHeadRegion != null) {
                // The cover is saved under the session id before the list is searched, so it is
                // written even if no row matches.
                ThumbnailFileUtils.saveCoverBitmap(FolderType.FOLDER_PERSON, cropHeadRegion, sessionId, 2147483647L);
                PersonFolder personById = mainService.getPersonById(sessionId);
                // Finds the row whose data is the same PersonFolder object, by identity and not
                // equals. Without a match nothing is redrawn and no toast is shown.
                for (int i3 = 0; i3 < folderFragment.viewModel.getItemCount(); i3++) {
                    if (folderFragment.viewModel.getItem(i3).data == personById) {
                        // Drop the pending cover load so the new head shot is picked up.
                        GalleryFolderAdapter adapter = folderFragment.adapter;
                        synchronized (adapter.pendingCovers) {
                            // The loop breaks right after the remove, so the iterator never
                            // advances over the changed list; only the first task for that
                            // position is dropped.
                            for (GalleryFolderAdapter.CachedCover task : adapter.pendingCovers) {
                                if (task.position == i3) {
                                    adapter.pendingCovers.remove(task);
                                    adapter.recycleCover(task);
                                    break;
                                }
                            }
                        }
                        folderFragment.adapter.notifyItemChanged(i3);
                        return;
                    }
                }
                return;
            }
        }
        Toast.makeText(folderFragment.requireContext(), R.string.gen_head_shot_failed, 0).show();
    }

    @Override
    public final boolean test(Object t) {
        // Delegates to the java.util.function.Predicate held as target, casting each input to
        // ClipData.Item first.
        return ((java.util.function.Predicate) this.target).test((ClipData.Item) t);
    }
}
