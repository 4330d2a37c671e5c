/*
 * Click listener for two uses picked by mode, casting its untyped fields to match. Mode 0 turns a
 * set of compound buttons into a single choice and shows the custom-amount row only for the custom
 * option. Any other mode confirms a non-empty name on a NameInputState and dismisses the dialog.
 * Arguments that don't fit the mode's casts fail with ClassCastException on click.
 */
package app.dialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import app.util.AppUtils;

import com.norvalin.tagalbum.R;

public final class ChoiceClickListener implements View.OnClickListener {
    public final int mode;
    public final Object data;
    public final Object owner;
    public final Object other;

    public ChoiceClickListener(Object data, View owner, Object others, int mode) {
        this.mode = mode;
        this.data = data;
        this.owner = owner;
        this.other = others;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                int[] ids = (int[]) data;
                View root = (View) owner;
                EditText editText = (EditText) other;
                // Checks only the button whose id equals the clicked view's id and unchecks every
                // other id in the group.
                for (int id : ids) {
                    ((CompoundButton) root.findViewById(id)).setChecked(v.getId() == id);
                }
                root.findViewById(R.id.input_row).setVisibility(v.getId() == R.id.amount_custom ? View.VISIBLE : View.GONE);
                if (v.getId() == R.id.amount_custom) {
                    editText.requestFocus();
                    AppUtils.showKeyboard(editText);
                }
                break;
            default:
                NameInputState target = (NameInputState) data;
                AutoCompleteTextView input = (AutoCompleteTextView) owner;
                AlertDialog dialog = (AlertDialog) other;
                // An empty field shows a toast and keeps the dialog open; text of only spaces
                // still counts as a name.
                if (input.getText().toString().isEmpty()) {
                    Toast.makeText(target.context, R.string.no_name_toast, Toast.LENGTH_SHORT).show();
                } else {
                    target.confirmed = true;
                    dialog.dismiss();
                }
                break;
        }
    }
}
