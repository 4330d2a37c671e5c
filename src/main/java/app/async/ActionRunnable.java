/*
 * Runs one of several activity actions, picked by the action code given at construction, so one
 * Runnable type can be posted for different jobs. Code 0 asks the user about saving the image
 * rotation. Code 1 clears the pager's page transformer. Any other code shows a toast.
 */
package app.async;

import android.widget.Toast;

import app.util.AppUtils;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;
import album.fragment.ImageViewTopFragment;

public final class ActionRunnable implements Runnable
{
    public final ImageViewActivity activity;

    public final int action;

    public ActionRunnable(ImageViewActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        switch (action)
        {
            case 0:

                final ImageViewActivity iA0 = this.activity;

                boolean executionResult0 = AppUtils.showBlockingDialog(iA0, iA0.getResources().getString(R.string.save_image_rotation));

                // A true answer sets finishAfterSave before starting fixExifOrientation on the
                // current page, so the flag is already in place while that save runs. Any other
                // answer closes the activity without saving.
                if (executionResult0)
                {
                    iA0.finishAfterSave = true;
                    iA0.fixExifOrientation(iA0.currentPosition);
                }
                else
                {
                    iA0.finish();
                }
                return;

            case 1:
                this.activity.viewPager.setPageTransformer(false, null);
                return;

            default:
                final ImageViewActivity iA2 = this.activity;
                final int iterationValue2 = ImageViewTopFragment.ZERO_INDEX;

                Toast.makeText(iA2, R.string.no_person_detected, 0).show();
        }
    }
}
