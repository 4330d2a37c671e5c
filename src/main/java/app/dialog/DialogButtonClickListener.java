/*
 * Button click handler for three uses picked by mode, casting owner, input and dialog to match.
 * Mode 0 accepts a non-empty name for a PersonNameEditor. Mode 1 replaces a TagEditor2's tags with
 * a given list and closes the dialog. Any other mode checks the first radio button and unchecks
 * the other two.
 */
package app.dialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.norvalin.tagalbum.R;

import java.util.List;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final Object owner;
    public final Object input;
    public final Object dialog;

    public DialogButtonClickListener(Object owner, Object input, Object dialog, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                PersonNameEditor editor = (PersonNameEditor) owner;
                AutoCompleteTextView input = (AutoCompleteTextView) this.input;
                AlertDialog dialog = (AlertDialog) this.dialog;
                if (input.getText().toString().isEmpty()) {
                    Toast.makeText(editor.context, R.string.no_name_toast, Toast.LENGTH_SHORT).show();
                } else {
                    // confirmed is set before dismiss so that editName, once its loop ends,
                    // returns the typed text rather than the original title.
                    editor.confirmed = true;
                    dialog.dismiss();
                }
                break;
            }
            case 1: {
                TagEditor2 object = (TagEditor2) owner;
                List<String> items = (List<String>) input;
                AlertDialog dialog2 = (AlertDialog) this.dialog;
                // Clearing first makes tags an exact copy of items.
                object.tags.clear();
                object.tags.addAll(items);
                dialog2.dismiss();
                break;
            }
            default:
                ((RadioButton) owner).setChecked(true);
                ((RadioButton) input).setChecked(false);
                ((RadioButton) dialog).setChecked(false);
                break;
        }
    }
}
