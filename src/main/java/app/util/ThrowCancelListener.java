/*
 * Shared cancel listener that throws AppUtils.LoopExitException carrying BUTTON_NEGATIVE whenever
 * the dialog is cancelled.
 */
package app.util;

import android.content.DialogInterface;

public final class ThrowCancelListener implements DialogInterface.OnCancelListener {
    public static final ThrowCancelListener INSTANCE = new ThrowCancelListener();

    @Override
    public final void onCancel(DialogInterface dialog) {
        throw new AppUtils.LoopExitException(DialogInterface.BUTTON_NEGATIVE);
    }
}
