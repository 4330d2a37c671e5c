package androidx.camera.core.impl.utils.futures;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.util.Log;
import android.util.Size;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.core.o_2;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

import analyze.BaseFrameAnalyzer;
import analyze.FrameAnalyzer;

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
import com.king.zxing.b_2;

import app.ads.AdUtils;
import com.king.zxing.util.LogUtils;

import decode.DecodeResult;

import app.dialog.StoryEditDialog;

import album.fragment.ImageViewTopFragment;

import com.google.common.util.concurrent.ListenableFuture;

import java.nio.ByteBuffer;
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
        ActivityResultCallback, ServiceBinder.BindCallback, StoryEditDialog.StoryCallback, SearchListener,
        ImageAnalysis.Analyzer {

    /**
     * Chooses the branch in onBound and onActivityResult: 5 is for ShareActivity and any other
     * value for a MediaItem in onBound; 3 is for BaseAppCompatActivity, 4 for RewardBeanActivity
     * and any other value for StartupActivity in onActivityResult. The remaining callbacks ignore
     * it, so b must match whichever interface this instance is registered through, or the cast
     * throws ClassCastException.
     */
    public final int a_5;
    public final Object b;

    public a_2(Object target, int kind) {
        this.a_5 = kind;
        this.b = target;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        ListenableFuture dispatcher = (ListenableFuture) b;

        // The direct executor completes the completer on the thread that finishes the source
        // future.
        Futures.a(false, dispatcher, Futures.a, completer, CameraXExecutors.directExecutor());

        // return debug string for the completer
        return "nonCancellationPropagating[" + dispatcher + "]";
    }

    @Override
    public void onStoryItemsChanged(List storyMenus) {
        StoryViewActivity.ItemHolder holder;
        StoryViewActivity ins = ((StoryViewActivity) b);

        MainService service = AppUtils.getService();
        // Labels of the current story whose id is absent from the new list are deleted in the
        // service, and their thumbnail files are removed.
        List<Label> labels = ins.currentStory.labels;
        if (labels != null) {
            // check which labels to delete
            for (Label label : labels) {
                boolean existed = false;
                for (Label m : (List<Label>) storyMenus) {
                    if (label.id == m.id) {
                        existed = true;
                        break;
                    }
                }

                if (!existed) {
                    service.deleteStory(ins.currentStory, label);
                    ThumbnailFileUtils.deleteFile(label.path);
                }
            }
        }

        // The list is cleared and rebuilt from the new list. Only labels with a nonzero id are
        // added back to it here.
        if (ins.currentStory.labels != null) {
            ins.currentStory.labels.clear();
        }

        for (Label m : (List<Label>) storyMenus) {
            // Every label in the new list, new or kept, gets the current time in seconds.
            m.timestamp = AppUtils.currentTimeSeconds();

            // An id of 0 marks a label not yet stored. It takes the story's id as mediaId and goes
            // to the service instead of the local list.
            if (m.id == 0) {
                MediaItem story = ins.currentStory;
                m.mediaId = story.id;
                service.addStory(story, m);
            } else {
                ins.currentStory.addLabel(m);
            }
        }

        ins.pagerAdapter.notifyDataSetChanged();

        // The index is read again after the adapter refresh. The holder slot may still be null,
        // and then binding is skipped.
        ins.currentIndex = ins.viewPager.getCurrentItem();
        holder = ins.holders[ins.currentIndex];

        if (holder != null) {
            holder.bind(ins.currentStory.labels.size(), ins.currentIndex);
        }
    }

    @Override
    public void onBound(Object p0) {
        switch (a_5) {
            case 5: {
                ShareActivity activity = (ShareActivity) b;
                MainService service = (MainService) p0;
                Log.d("ShareActivity", "main service bound");
                // Shared data is handled at once only when search data is already prepared.
                // Otherwise a non-cancelable spinner is shown while it is prepared.
                if (!service.searchDataPrepared) {
                    activity.progressDialog = ProgressDialog.show(activity, null,
                            activity.getString(R.string.prepare_search_data_message), true, false);
                    service.prepareSearchData(activity.searchDataCallback);
                } else {
                    activity.handleSharedData(activity.sharedData);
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

    @Override
    public void onActivityResult(Object p0) {
        switch (a_5) {
            case 3: {
                BaseAppCompatActivity activity = (BaseAppCompatActivity) b;
                Map permissions = (Map) p0;
                BaseAppCompatActivity.PermissionCallback callback = activity.permissionCallback;
                if (callback != null) {
                    callback.onPermissionsResult(permissions);
                }
                break;
            }
            case 4: {
                RewardBeanActivity activity = (RewardBeanActivity) b;
                ActivityResult result = (ActivityResult) p0;
                // Any result code other than RESULT_OK leaves this activity open. When data is
                // missing, the amount is 0; otherwise it is scaled by 10, so 5 becomes 50.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    int amount = 0;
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
                // If the result is not OK, startup is abandoned by finishing the activity.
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
    public void analyze(ImageProxy p0) {
        b_2 scan = (b_2) b;
        // Frames are decoded only while j is set and k is clear. Every frame is still closed at
        // the end so that ImageAnalysis can deliver the next one.
        if (scan.j && (!scan.k)) {

            FrameAnalyzer ins = scan.i;
            if (ins != null) {
                int orientation = scan.p;
                BaseFrameAnalyzer frameAnalyzer = (BaseFrameAnalyzer) ins;

                DecodeResult result = null;
                if (p0.getFormat() == ImageFormat.YUV_420_888) {
                    // Only plane 0, the luminance plane, is copied. The get call advances the
                    // buffer's position.
                    ByteBuffer buffer = p0.getPlanes()[0].getBuffer();
                    byte[] data = new byte[buffer.remaining()];
                    buffer.get(data);

                    int width = p0.getWidth();
                    int height = p0.getHeight();

                    // rotate the luminance plane by 90 degrees for portrait orientation
                    if (orientation == 1) {
                        byte[] rotated = new byte[data.length];
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                rotated[x * height + height - y - 1] = data[x + y * width];
                            }
                        }
                        int temp = width;
                        width = height;
                        height = temp;
                        data = rotated;
                    }

                    result = frameAnalyzer.analyzeFrame(data, width, height);
                } else {
                    // Other formats are logged by their numeric code, and null is posted.
                    String pattern = AdUtils.newBuilder("imageFormat: ").append(p0.getFormat()).toString();
                    Log.w(LogUtils.TAG, String.valueOf(pattern));
                }

                // A null result is posted too, for example when no format matched.
                scan.l.postValue(result);
            }
        }
        p0.close();
    }

    @Override
    public float getInterpolation(float input) {
        // b is the easing description, looked up again on every call.
        return (float) Easing.getInterpolator((String) b).get(input);
    }

    @Override
    public void onFailure(Exception p0) {
        VisionProcessorBase processor = ((VisionProcessorBase) b);
        Log.d("VisionProcessorBase", "Failed to process. Error: " + p0.getLocalizedMessage());
        p0.printStackTrace();
        // The error is logged first, then handed to the processor.
        processor.handleFailure(p0);
    }

    @Override
    public Size getTargetResolutionOverride() {
        return o_2.b(this);
    }

    @Override
    public int getTargetCoordinateSystem() {
        return o_2.a(this);
    }

    @Override
    public void updateTransform(Matrix p0) {
        o_2.c(this, p0);
    }
}
