/*
 * Runnable that does one ImageViewActivity step chosen by the action code. Action 0 re-enables
 * touch and hides the loading indicator, actions 1 and 2 both bind the view listeners, and any
 * other value hides loading and shows the common OCR error toast.
 */
package app.async;

import android.widget.Toast;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;

public final class ImageViewTask implements Runnable {

    public final ImageViewActivity activity;

    public ImageViewTask(ImageViewActivity activity, int kind) {
        this.action = kind;
        this.activity = activity;
    }

    public final int action;

    @Override
    public final void run() {
        switch(action){
            case 0:
                this.activity.setTouchDisabled(false);
                this.activity.showLoading(false);
                break;
            case 1:
                ImageViewActivity.bindViewListeners(this.activity);
                break;
            case 2:
                ImageViewActivity.bindViewListeners(this.activity);
                break;
            // Hiding loading before the toast means the error is not shown over a spinning
            // indicator.
            default:
                ImageViewActivity activity = this.activity;
                activity.showLoading(false);
                Toast.makeText(activity, R.string.ocr_error_common, Toast.LENGTH_SHORT).show();
        }
    }
}
