/*
 * Builds a collage bitmap from the image list off the UI thread, sized to the target layout
 * params. It then posts the bitmap back to the activity's UI thread together with the ImageView
 * that will show it.
 */
package app.async;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ads.UiTaskRunnable;
import app.util.ImageUtils;
import com.norvalin.tagalbum.ui.activity.StatisticActivity;

import java.util.List;

public class ThumbnailThread extends java.lang.Thread
{
    public final StatisticActivity activity;
    public final List images;
    public final ViewGroup.LayoutParams layoutParams;
    public final ImageView imageView;

    public static final int DEFAULT_MODE = 0;

    @Override
    public void run()
    {
        // Width and height are read when the thread runs, so changes made to the layout params
        // before then are picked up.
        Bitmap thumb = ImageUtils.createCollage(images, layoutParams.width, layoutParams.height);
        activity.runOnUiThread(new UiTaskRunnable(imageView, thumb, 8));
    }

    public ThumbnailThread(StatisticActivity activity, List images, ViewGroup.LayoutParams layoutParams, ImageView imageView)
    {
        super();
        this.activity = activity;
        this.images = images;
        this.layoutParams = layoutParams;
        this.imageView = imageView;
    }
}
