/*
 * Restores ShowInMapActivity's window to full opacity once its popup is dismissed.
 */
package app.async;

import android.view.WindowManager;
import android.widget.PopupWindow;

import com.norvalin.tagalbum.ui.activity.ShowInMapActivity;

public final class ShowInMapPopupDismissListener implements PopupWindow.OnDismissListener {

    public final ShowInMapActivity activity;

    public ShowInMapPopupDismissListener(ShowInMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        // restore the window's opacity
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 1.0F;
        // Changing the returned attributes does not update the window until they are passed back
        // through setAttributes.
        activity.getWindow().setAttributes(attributes);
    }
}
