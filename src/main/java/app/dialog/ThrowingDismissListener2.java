/*
 * Shared dismiss listener whose onDismiss always throws LoopExitException, so code blocked in
 * Looper.loop() that catches it can return.
 */
package app.dialog;

import android.content.DialogInterface;

import app.util.AppUtils;

public final class ThrowingDismissListener2 implements DialogInterface.OnDismissListener {
    public static final ThrowingDismissListener2 INSTANCE = new ThrowingDismissListener2();

    @Override
    public final void onDismiss(DialogInterface dialog) {
        throw new AppUtils.LoopExitException(0);
    }
}
