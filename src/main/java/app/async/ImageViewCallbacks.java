/*
 * Serves ImageViewActivity in two roles. As an activity-result callback, it deletes the current
 * image when the launched activity returns RESULT_OK. As the ViewPager page transformer, it holds
 * the incoming page in place and posts an ImageViewTask each time a page settles in the centre.
 */
package app.async;

import android.app.Activity;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.viewpager.widget.ViewPager;

import com.norvalin.tagalbum.ui.activity.ImageViewActivity;

import album.model.MediaItem;
import app.util.AppUtils;
import app.util.CancelableHandler;

public final class ImageViewCallbacks implements ActivityResultCallback, ViewPager.PageTransformer {

    public final ImageViewActivity activity;

    public ImageViewCallbacks(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object o) {
        ActivityResult result = (ActivityResult) o;
        if (result.getResultCode() == Activity.RESULT_OK) {
            // The item is read before onImageDeleted runs, so the same record reaches both the
            // activity and deleteImageFile.
            MediaItem item = activity.getImageAt(activity.currentPosition);
            activity.onImageDeleted(item);
            AppUtils.getMainService().deleteImageFile(item);
        }
    }

    @Override
    public void transformPage(View view, float position) {
        // pages to the right stay in place while the current one slides over them
        if (position > 0.0F && position <= 1.0F) {
            // The offset cancels the pager's own slide: at position 0.5 on a 1080 px page, the
            // translation is -540.
            view.setTranslationX(view.getWidth() * -position);
        }
        if (position == 0.0F) {
            CancelableHandler uiHandler = activity.handler;
            // A position of exactly 0 means the page is centred. The task is then passed through
            // the activity's CancelableHandler before being posted.
            ImageViewTask task = new ImageViewTask(activity, 1);
            uiHandler.handler.post(uiHandler.enqueue(task));
        }
    }
}
