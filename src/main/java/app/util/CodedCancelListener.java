/*
 * Dialog cancel listener that throws AppUtils.LoopExitException carrying BUTTON_NEGATIVE. Two
 * shared instances cover codes 0 and 1.
 */
package app.util;

import android.content.DialogInterface;

public final class CodedCancelListener implements DialogInterface.OnCancelListener {
    public static final CodedCancelListener CANCEL_ZERO = new CodedCancelListener(0);
    public static final CodedCancelListener CANCEL_ONE = new CodedCancelListener(1);
    public final int code;

    public CodedCancelListener(int code) {
        this.code = code;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Both branches throw the same exception, so any code yields BUTTON_NEGATIVE.
        switch (code) {
            case 0:
                throw new AppUtils.LoopExitException(DialogInterface.BUTTON_NEGATIVE);
            default:
                throw new AppUtils.LoopExitException(DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
