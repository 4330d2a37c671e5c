/*
 * Turns a dialog cancel into callback.onClick(BUTTON_NEGATIVE), so the callback sees a cancel the
 * same way as a press of the negative button.
 */
package app.util;

import android.content.DialogInterface;

public final class DismissCancelListener implements DialogInterface.OnCancelListener {
    public final AppUtils.DialogCallback callback;

    public DismissCancelListener(AppUtils.DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        callback.onClick(DialogInterface.BUTTON_NEGATIVE);
    }
}
