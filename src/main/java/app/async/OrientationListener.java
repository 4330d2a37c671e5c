/*
 * Turns the raw sensor angle into one of four orientations. When that orientation changes, it
 * rotates the current page view of ImageViewActivity, unless auto-rotation is disabled there. The
 * activity's lastOrientation is the shared state that stops repeat updates.
 */
package app.async;

import android.content.Context;
import android.view.OrientationEventListener;

import com.norvalin.tagalbum.ui.activity.ImageViewActivity;

public class OrientationListener extends OrientationEventListener {

    public final ImageViewActivity activity;

    public OrientationListener(ImageViewActivity activity, Context context, int rate) {
        super(context, rate);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, for example when the device lies
        // flat.
        if (orientation == -1) {
            return;
        }

        //保证只返回四个方向
        int newOrientation = 0;
        // Only angles within 10 degrees of a right angle count. For example 85 maps to 270, while
        // 45 returns early and keeps the previous orientation. The sensor angles 90 and 270 are
        // deliberately swapped to 270 and 90.
        if (orientation > 350 || orientation < 10) {
            newOrientation = 0;
        } else if (orientation > 80 && orientation < 100) {
            newOrientation = 270;
        } else if (orientation > 170 && orientation < 190) {
            newOrientation = 180;
        } else if (orientation > 260 && orientation < 280) {
            newOrientation = 90;
        } else {
            return;
        }

        // lastOrientation is updated even while auto-rotation is disabled, so turning it back on
        // does not replay an older turn.
        if (activity.lastOrientation == newOrientation) {
            return;
        } else {
            activity.lastOrientation = newOrientation;
        }


        if(!activity.autoRotateDisabled)
            activity.pagerAdapter.getPageView(activity.currentPosition).setOrientation(newOrientation);
    }
}
