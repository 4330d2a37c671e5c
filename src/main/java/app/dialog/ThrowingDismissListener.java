/*
 * Dialog dismiss listeners that throw on every dismiss. Kinds 0 and 1 throw a RuntimeException
 * with an empty message, and kind 2 and every other kind throw AppUtils.LoopExitException(0).
 */
package app.dialog;

import android.content.DialogInterface;

import app.util.AppUtils;

public final class ThrowingDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Four shared instances cover kinds 0 to 3; kind 3 falls to the default branch.
     */
    public static final ThrowingDismissListener KIND_0 = new ThrowingDismissListener(0);
    public static final ThrowingDismissListener KIND_1 = new ThrowingDismissListener(1);
    public static final ThrowingDismissListener KIND_2 = new ThrowingDismissListener(2);
    public static final ThrowingDismissListener KIND_3 = new ThrowingDismissListener(3);

    public final int kind;

    public ThrowingDismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0: throw new RuntimeException("");
            case 1: throw new RuntimeException("");
            case 2: throw new AppUtils.LoopExitException(0);
            default: throw new AppUtils.LoopExitException(0);
        }
    }
}
