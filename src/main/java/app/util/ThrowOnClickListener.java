/*
 * Shared click listener that throws AppUtils.LoopExitException carrying the which value of the
 * clicked button or item.
 */
package app.util;

import android.content.DialogInterface;

public final class ThrowOnClickListener implements DialogInterface.OnClickListener {
    public static final ThrowOnClickListener INSTANCE = new ThrowOnClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        throw new AppUtils.LoopExitException(which);
    }
}
