/*
 * When the dialog is dismissed, copies the remark text into the Expense memo, then throws
 * LoopExitException so a caller blocked in Looper.loop() that catches it can return.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import album.model.Expense;
import app.util.AppUtils;

import com.norvalin.tagalbum.R;

public final class RemarkDismissListener implements DialogInterface.OnDismissListener {
    public final Expense target;
    public final View dialogView;

    public RemarkDismissListener(Expense t, View v) {
        this.target = t;
        this.dialogView = v;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The memo is saved on every dismissal, cancel included, because this runs before the
        // throw.
        target.memo = ((EditText) dialogView.findViewById(R.id.remark)).getText().toString();
        throw new AppUtils.LoopExitException(0);
    }
}
