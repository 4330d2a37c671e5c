/*
 * Shows a modal name editor and blocks until it closes. It returns the edited name, or the
 * original title when not confirmed. The text field suggests names from the main service's person
 * list. OK goes to DialogButtonClickListener mode 0, which sets confirmed and dismisses only for
 * non-empty text. The nested Looper.loop() ends when a LoopExitException reaches the catch.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import album.model.PersonFolder;
import app.util.AppUtils;

import com.norvalin.tagalbum.R;

import java.util.ArrayList;
import java.util.List;

public class PersonNameEditor {
    public boolean confirmed;
    public Context context;

    public PersonNameEditor(Context context) {
        this.context = context;
    }

    public String editName(String title) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_modify_person_name, null);
        AutoCompleteTextView input = (AutoCompleteTextView) root.findViewById(R.id.name);
        input.setText(title);
        List<PersonFolder> extra = AppUtils.getMainService().persons;
        List<String> suggestions = new ArrayList<>(extra.size());
        for (PersonFolder f : extra) {
            suggestions.add(f.name);
        }
        input.setAdapter(new ArrayAdapter<>(context,
                R.layout.popup_menu_item, android.R.id.text1, suggestions));
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.edit_name_title)
                .setView(root)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new SimpleTitlePaddingListener(this, dialog, root, 1));
        dialog.setCanceledOnTouchOutside(false);
        // Clearing both window flags lets the dialog take focus and bring up the soft keyboard for
        // the name field.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Reset on each call so an earlier confirmation does not carry over.
        confirmed = false;
        dialog.show();
        input.requestFocus();
        // getButton is null until show(); replacing its listener also stops the automatic dismiss,
        // so an empty name leaves the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new DialogButtonClickListener(this, input, dialog, 0));
        dialog.setOnDismissListener(ThrowingDismissListener.KIND_2);
        try {
            Looper.loop();
        } catch (AppUtils.LoopExitException expectedException) {
        }
        // Cancel leaves confirmed false, so the original title comes back unchanged.
        return confirmed ? input.getText().toString() : title;
    }
}
