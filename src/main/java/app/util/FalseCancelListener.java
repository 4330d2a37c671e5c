/*
 * Reports a dialog cancel to the callback as onResult(false).
 */
package app.util;

import android.content.DialogInterface;

public final class FalseCancelListener implements DialogInterface.OnCancelListener {
    public final AppUtils.DialogCallback callback;

    public FalseCancelListener(AppUtils.DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        callback.onResult(false);
    }
}
