/*
 * Closes the soft keyboard for one text field when any dialog button is clicked.
 */
package app.async;

import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;

import app.util.AppUtils;

public final class HideKeyboardOnClickListener implements DialogInterface.OnClickListener {

    public final AutoCompleteTextView editText;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AutoCompleteTextView editText = this.editText;
        AppUtils.hideKeyboard(editText);
    }

    public HideKeyboardOnClickListener(AutoCompleteTextView editText) {
        this.editText = editText;
    }
}
