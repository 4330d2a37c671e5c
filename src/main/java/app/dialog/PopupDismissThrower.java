/*
 * A shared popup dismiss listener whose onDismiss always throws a RuntimeException with an empty
 * message.
 */
package app.dialog;

import android.widget.PopupWindow;

public final class PopupDismissThrower implements PopupWindow.OnDismissListener {
    public static final PopupDismissThrower INSTANCE = new PopupDismissThrower();

    @Override
    public final void onDismiss() {
        throw new RuntimeException("");
    }
}
