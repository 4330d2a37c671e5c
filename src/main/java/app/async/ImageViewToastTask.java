/*
 * Runnable on ImageViewActivity with two outcomes. Action code 1 binds the view listeners, and any
 * other code shows a toast saying no person was detected.
 */
package app.async;

import android.widget.Toast;

import album.fragment.ImageViewTopFragment;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;

public final class ImageViewToastTask implements Runnable {

    public final ImageViewActivity activity;

    public ImageViewToastTask(ImageViewActivity activity, int kind) {
        this.action = kind;
        this.activity = activity;
    }

    public final int action;

    @Override
    public final void run() {
        switch(action){
            case 1:
                ImageViewActivity.bindViewListeners(this.activity);
                break;
            default:
                ImageViewActivity activity2 = this.activity;
                int index2 = ImageViewTopFragment.ZERO_INDEX;
                // Toast.makeText needs a thread with a Looper, so this branch has to run on the UI
                // thread, for example through runOnUiThread.
                Toast.makeText(activity2, R.string.no_person_detected, Toast.LENGTH_SHORT).show();
        }
    }
}
