/*
 * Sizes an ImageView's height from its laid-out width so the view stays at a 16:9 ratio. The
 * listener is registered for layout changes and removes itself the first time a positive width
 * appears, so the resize happens only once.
 */
package app.async;

import android.view.View;
import android.widget.ImageView;

import android.view.ViewGroup;

import com.norvalin.tagalbum.ui.activity.ShareActivity;

public class AspectRatioLayoutListener implements View.OnLayoutChangeListener {

    public final ImageView imageView;

    public AspectRatioLayoutListener(ShareActivity activity, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // A width of zero or less means the view is not measured yet, so the listener stays
        // registered until a later layout pass.
        int width = right - left;

        if (width > 0) {

            // Removing the listener first matters because the relayout requested below would
            // otherwise call this listener again.
            imageView.removeOnLayoutChangeListener(this);

            // keep a 16:9 aspect ratio
            int height = width * 9 / 16;

            // Integer division truncates, so a width of 1080 gives 1080 * 9 / 16 = 607.
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.height = height;
            imageView.setLayoutParams(lp);
            imageView.requestLayout();
        }
    }
}
