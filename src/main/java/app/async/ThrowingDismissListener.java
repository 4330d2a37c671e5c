/*
 * Dialog dismiss listener whose only effect is to throw. Kinds 0 and 1 throw a RuntimeException
 * with an empty message. Any other kind throws AppUtils.LoopExitException, the type that
 * TitleLongClickListener catches to leave its nested Looper.loop.
 */
package app.async;

import android.content.DialogInterface;

import app.util.AppUtils;

public final class ThrowingDismissListener implements DialogInterface.OnDismissListener {

    /**
     * Three shared instances cover the three kinds, so callers do not need to build new ones.
     */
    public static final ThrowingDismissListener HANDLER_ZERO = new ThrowingDismissListener(0);
    public static final ThrowingDismissListener HANDLER_ONE = new ThrowingDismissListener(1);
    public static final ThrowingDismissListener HANDLER_TWO = new ThrowingDismissListener(2);
    public final int kind;

    public ThrowingDismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.kind) {
            case 0:
                throw new RuntimeException("");
            case 1:
                throw new RuntimeException("");
            default:
                throw new AppUtils.LoopExitException(0);
        }
    }

}
