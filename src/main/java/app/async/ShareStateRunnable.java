/*
 * Moves ShareActivity out of its searching state. Tag 0 hides the search progress and text and
 * shows the destination prompt and list, while any other tag shows the no-receivers error instead.
 */
package app.async;

import android.view.View;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.ShareActivity;

public final class ShareStateRunnable implements Runnable {

    public final int action;
    public final ShareActivity activity;

    public ShareStateRunnable(ShareActivity activity, int tag) {
        this.action = tag;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // searching finished: show the destinations
                activity.findViewById(R.id.searching_progress).setVisibility(View.GONE);
                activity.findViewById(R.id.searching_text).setVisibility(View.GONE);
                activity.findViewById(R.id.select_share_destination).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.dest_list).setVisibility(View.VISIBLE);
                return;
            default:
                // Any tag other than 0 lands here, not only tag 1.
                activity.showError(activity.getString(R.string.no_share_receivers));
                return;
        }
    }
}
