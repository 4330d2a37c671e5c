/*
 * Checks the name typed into the new-event dialog when its confirm button is clicked. An empty
 * name, the favourite album's name, a name reserved for favourites, or the name of an existing
 * event each produce a toast and leave the dialog open. A free name is written into a one-element
 * array shared with the caller, and the dialog is closed.
 */
package app.async;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.EventManagerActivity;

import album.model.EventFolder;
import app.util.AppUtils;

import java.util.Iterator;

public final class NewEventClickListener implements View.OnClickListener {

    public final EventManagerActivity activity;
    public final AutoCompleteTextView nameInput;
    public final String[] existingNames;
    public final AlertDialog dialog;

    public NewEventClickListener(EventManagerActivity activity,
                          AutoCompleteTextView nameInput, String[] nameHolder, AlertDialog dialog) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.existingNames = nameHolder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String name = nameInput.getText().toString();
        Toast toast;
        // The text is not trimmed, so a single space counts as a name and "Trip " differs from
        // "Trip".
        if (name.length() == 0) {
            toast = Toast.makeText(activity, R.string.new_event_empty, Toast.LENGTH_SHORT);
        } else {
            EventFolder defaultEvent = AppUtils.getMainService().favoriteAlbum;
            String message = null;
            // Both the favourite-name check and the reserved-name check run only when the service
            // has a favorite album. With none, only the event list is checked.
            if (defaultEvent != null) {
                // compareTo returning 0 is an exact, case-sensitive match, the same test that
                // equals makes below.
                if (name.compareTo(defaultEvent.name) == 0) {
                    message = String.format(activity.getString(R.string.event_already_exist), name);
                } else if (AppUtils.isFavoriteAlbumName(name)) {
                    message = String.format(activity.getString(R.string.event_name_reserved), name);
                }
            }
            if (message == null) {
                // This is a linear scan over the activity's events, and the first exact match ends
                // it.
                Iterator<EventFolder> iterator = activity.events.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().name.equals(name)) {
                        message = String.format(activity.getString(R.string.event_already_exist), name);
                        break;
                    }
                }
            }
            if (message == null) {
                // the name is free: hand it back and close the dialog
                existingNames[0] = name;
                // Only a free name reaches this point: index 0 of the holder array is the sole
                // output, and the keyboard is hidden before the dialog closes.
                AppUtils.hideKeyboard(nameInput);
                dialog.dismiss();
                return;
            }
            // Every rejected name ends here with its own message, and the dialog stays open for
            // another try.
            toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
