/*
 * Runnable for StoryViewActivity. Action 0 goes back as if Back were pressed. Any other action
 * moves the view pager into viewPagerContainer once.
 */
package app.async;

import android.view.ViewGroup;

import com.norvalin.tagalbum.ui.activity.StoryViewActivity;

public final class StoryViewTask implements Runnable {

    public final StoryViewActivity activity;

    public StoryViewTask(StoryViewActivity activity, int kind) {
        this.action = kind;
        this.activity = activity;
    }

    public final int action;

    @Override
    public final void run() {
        switch (action) {
            case 0:
                this.activity.onBackPressed();
                break;
            default:
                StoryViewActivity activity = this.activity;
                // The image view's enabled flag marks that the move is still pending, and
                // disabling it first makes later runs do nothing. The pager is removed from its
                // current parent first because a view can have only one parent.
                if (activity.imageView.isEnabled()) {
                    activity.imageView.setEnabled(false);
                    ((ViewGroup)activity.viewPager.getParent()).removeView(activity.viewPager);
                    activity.viewPagerContainer.addView(activity.viewPager);
                }
        }
    }
}
