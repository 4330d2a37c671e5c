/*
 * Its onDismiss throws a RuntimeException for either kind, so a dismissal unwinds out of whatever
 * loop dispatched it, such as a nested Looper.loop() that catches RuntimeException.
 */
package app.dialog;

import android.content.DialogInterface;

public final class ErrorDismissListener implements DialogInterface.OnDismissListener {
    public static final ErrorDismissListener FIRST = new ErrorDismissListener(0);
    public static final ErrorDismissListener SECOND = new ErrorDismissListener(1);

    public final int kind;

    public ErrorDismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0:
                throw new RuntimeException("");
            default:
                throw new RuntimeException("");
        }
    }
}
