/*
 * Runnable built from ImageViewActivity's page listener to save one page's rotation. After the
 * user confirms in a message dialog, it fixes that page's EXIF orientation. If the rotation is not
 * zero, it also rotates the cached bitmap for the page and rebinds the page view with it.
 */
package app.async;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import album.model.MediaItem;
import app.util.AppUtils;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;

public final class RotateBitmapTask implements Runnable {

    public final int rotation;

    public final ImageViewActivity.PageChangeListener listener;

    public final int page;

    public RotateBitmapTask(ImageViewActivity.PageChangeListener listener, int page, int rotation) {
        this.listener = listener;
        this.page = page;
        this.rotation = rotation;
    }

    @Override
    public final void run() {
        ImageViewActivity.PageChangeListener pageListener = this.listener;
        int i = this.page;
        int rotation = this.rotation;
        // Nothing happens unless showMessageDialog returns true.
        if (AppUtils.showMessageDialog(pageListener.activity, R.string.save_image_rotation)) {
            ImageViewActivity imageViewActivity = pageListener.activity;
            // finishAfterSave is cleared before fixExifOrientation runs for this page.
            imageViewActivity.finishAfterSave = false;
            imageViewActivity.fixExifOrientation(i);
            if (rotation != 0) {
                ImageViewActivity activity1 = pageListener.activity;
                // Page i maps to view-model image i - 1 in paged mode, and to i itself in
                // single-image mode.
                MediaItem item = activity1.viewModel.getImage(!activity1.singleImageMode ? i - 1 : i);
                ImageViewActivity.CacheEntry cacheEntry = pageListener.activity.findCacheEntry(1, item, i);
                // Without a cached bitmap the EXIF change is still kept, but the page view is not
                // redrawn here.
                if (cacheEntry != null && cacheEntry.bitmap != null) {
                    // Rotation 90 turns a 400x300 bitmap into 300x400. The true flag turns on
                    // filtering when the pixels are resampled.
                    Matrix matrix = new Matrix();
                    matrix.setRotate((float)rotation);
                    Bitmap source = cacheEntry.bitmap;
                    // the cache keeps the rotated copy from now on
                    Bitmap createBitmap = cacheEntry.bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), cacheEntry.bitmap.getHeight(), matrix, true);
                    ImageViewActivity activity2 = pageListener.activity;
                    SubsamplingScaleImageView[] views = activity2.pagerAdapter.pageViews;
                    // The page index is wrapped into the recycled view array. With 3 views, page 5
                    // binds views[2], and adding the length first keeps an index such as -1
                    // non-negative.
                    activity2.bindView(views[(i + views.length) % views.length], 1, item, createBitmap);
                }
            }
        }
    }
}
