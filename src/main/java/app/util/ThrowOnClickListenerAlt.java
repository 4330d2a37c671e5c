/*
 * Shared click listener that throws AppUtils.LoopExitException with which, so the exception
 * reports the pressed button or item index.
 */
package app.util;

import android.content.DialogInterface;

public final class ThrowOnClickListenerAlt implements DialogInterface.OnClickListener {
    public static final ThrowOnClickListenerAlt INSTANCE = new ThrowOnClickListenerAlt();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        throw new AppUtils.LoopExitException(which);
    }
}
