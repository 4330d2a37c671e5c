/*
 * Pager adapter that reuses a ring of four full-screen zoomable image views. Each position maps to
 * a view by position modulo four, so instantiateItem moves that view into the container and
 * destroyItem detaches it and clears its tag. The page count is the model's item count plus two,
 * or three while a placeholder is pending and there are no items. getCount triggers a data-change
 * notification whenever that count differs from the one last recorded. A tap either closes the
 * activity in single-image mode or toggles full screen. A long press reopens the main screen at
 * the shown image.
 */
package gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity.ActivityPageListener;
import com.norvalin.tagalbum.ui.activity.MainActivity;
import com.norvalin.tagalbum.ui.viewmodel.MainViewModel;

public class ImageViewPagerAdapter extends PagerAdapter {

    /**
     * Positions that differ by a multiple of four share one view.
     */
    public final SubsamplingScaleImageView[] pageViews = new SubsamplingScaleImageView[]{null, null, null, null};
    public final MainViewModel viewModel;
    public final PageListener pageListener;
    /**
     * -1 means no count has been recorded yet. notifyDataSetChanged stores each new count here.
     */
    public int lastCount = -1;
    public boolean placeholderPending;
    public boolean singleItem;

    public ImageViewPagerAdapter(Context context, MainViewModel model, PageListener listener, boolean singleItem) {

        this.viewModel = model;
        pageListener = listener;
        this.singleItem = singleItem;

        // All four views are built once: each fills its parent, has a black background and shares
        // the two listeners below.
        for (int i = 0; i < pageViews.length; i++) {
            SubsamplingScaleImageView pageView = new SubsamplingScaleImageView(context);
            pageView.setLayoutParams(new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            pageView.setBackgroundColor(Color.BLACK);
            // Field initializers run before the constructor body, so both listener fields are
            // already set here.
            pageView.setOnClickListener(clickListener);
            pageView.setOnLongClickListener(longClickListener);
            pageViews[i] = pageView;
        }
    }

    /**
     * Detaches both listeners, which reach the activity through pageListener.
     */
    public void clearListeners() {
        for (SubsamplingScaleImageView view : pageViews) {
            if (view != null) {
                view.setOnClickListener(null);
                view.setOnLongClickListener(null);
            }
        }
    }

    /**
     * With 0 items and placeholderPending set, this returns 3. Otherwise the flag is cleared and
     * the result is the count plus two, so 5 items give 7. Once cleared, the placeholder count
     * does not come back.
     */
    public final int computePageCount() {
        if (viewModel.getItemCount() <= 0 && placeholderPending) {
            return 3;
        } else {
            placeholderPending = false;
            return viewModel.getItemCount() + 2;
        }
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View pageView) {
            if (pageListener != null) {
                // pageListener must be an ActivityPageListener, or this cast throws.
                ImageViewActivity activity = ((ActivityPageListener) pageListener).activity;
                if (activity.singleImageMode) {
                    activity.finish();
                } else {
                    // The compound assignment flips the activity's flag and passes the new value.
                    activity.setFullScreen(activity.fullScreen ^= true);
                }
            }
        }
    };
    public final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View pageView) {
            if (pageListener != null) {
                ImageViewActivity activity = ((ActivityPageListener) pageListener).activity;
                Log.d("ImageViewActivity", "onLongClick");
                // In single-image mode the long press does nothing, yet it still returns true.
                if (!activity.singleImageMode) {
                    ImageViewActivity.ViewTag viewTag = (ImageViewActivity.ViewTag) pageView.getTag();
                    if (viewTag != null && viewTag.image != null) {
                        // reopen the main screen positioned at this image
                        Intent intent = new Intent(activity, MainActivity.class);
                        // The item's loadState is sent under the key "imageDate".
                        intent.putExtra("imageDate", viewTag.image.loadState);

                        intent.setAction("com.norvalin.tagalbum.action.LOCATE_IMAGE");
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
                return true;
            }
            // Without a listener, the long press is not consumed.
            return false;
        }
    };

    @NonNull
    public SubsamplingScaleImageView getPageView(int widgetOffset) {
        // Adding the length first maps offsets from -4 upward into range; for example, -1 becomes
        // index 3.
        return pageViews[(widgetOffset + pageViews.length) % pageViews.length];
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Log.d(TAG, "destroyItem: " + position);
        // Same position-to-view mapping as instantiateItem.
        SubsamplingScaleImageView view = pageViews[position % pageViews.length];
        // Clearing the tag keeps this page's ViewTag from being read when the view is reused.
        view.setTag(null);

        container.removeView(view);
    }

    @Override
    public int getCount() {
        // Single-item mode always reports one page and never notifies.
        if (singleItem) {
            return 1;
        }
        int newCount = computePageCount();
        if (newCount != lastCount) {
            // The overridden notifyDataSetChanged records the count before notifying, so the next
            // getCount sees no change and does not notify again.
            notifyDataSetChanged();
        }
        return newCount;
    }

    @Override
    @NonNull
    public Object instantiateItem(ViewGroup container, int position) {

        Log.d(TAG, "instantiateItem: " + position);
        SubsamplingScaleImageView widget = pageViews[position % pageViews.length];

        // The shared view may still be attached from another position, and adding a view that
        // already has a parent throws.
        container.removeView(widget);
        container.addView(widget, 0);

        return widget;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // The count must be stored before super notifies, because a getCount made during the
        // notification would otherwise call back in here.
        lastCount = computePageCount();
        super.notifyDataSetChanged();
    }

    public interface PageListener {
    }

    private static final String TAG = "ImageViewPagerAdapter";

}
