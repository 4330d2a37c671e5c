/*
 * Handles a long press on the main screen's title view. For a city it starts a name translation;
 * for a tag it opens a rename dialog and saves the change. The city path only starts an
 * asynchronous query whose result returns through a TranslateCallback with the city as data. The
 * tag path blocks in a nested Looper.loop until the dialog is dismissed. It then reads the
 * dialog's state, writes the new name to the t_tag table, and patches the title text in place.
 */
package app.async;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.activity.MainActivity;
import com.norvalin.tagalbum.R;

import album.model.CityFolder;
import album.model.CountryFolder;
import album.model.FolderType;
import album.model.PlainFolder;
import app.dialog.ChoiceClickListener;
import app.dialog.DialogSetupListener;
import app.dialog.NameInputState;
import app.dialog.ThrowingDismissListener2;
import app.util.AppUtils;
import geocode.TranslateUtil;

import java.util.ArrayList;
import java.util.List;

public final class TitleLongClickListener implements View.OnLongClickListener {

    public final MainActivity activity;

    @Override
    public final boolean onLongClick(View view) {
        MainActivity activity = this.activity;
        int id = view.getId();
        boolean handled = true;
        // Long presses on any other view return false so they are passed on; the title view always
        // reports the press as handled, even when neither branch applies.
        if (id != R.id.title) {
            handled = false;
        } else if (activity.isCityFilterActive()) {
            MainService service = AppUtils.getMainService();
            CityFolder city = service.getCityById(activity.scrollHelper.getFolderId());
            if (city != null) {
                // If stateName is empty and getTextType of countryName returns 1, countryName is
                // copied into stateName. This change to the in-memory city stays after this call.
                if (TextUtils.isEmpty(city.stateName) && AppUtils.getTextType(city.countryName) == 1) {
                    city.stateName = city.countryName;
                }

                if (TextUtils.isEmpty(city.stateName)) {
                    Toast.makeText(AlbumApplication.instance, com.norvalin.tagalbum.R.string.null_city_english_name, 0).show();
                } else {
                    CountryFolder country = service.getCountryOfCity(city.folderId);
                    // The city is passed as the callback's data object; CityNameCallback, for
                    // example, casts it back to CityFolder. The last argument is false.
                    TranslateUtil.getInstance().queryCityTranslation(country.englishName, city.stateName, activity.itemClickListener, city, false);
                }
            } else {
                Toast.makeText(AlbumApplication.instance, com.norvalin.tagalbum.R.string.no_city_info_found, 0).show();
            }
        } else if (activity.categorySpinner.getSelectedItemPosition() == 4
                && activity.scrollHelper.getDataSet() == FolderType.FOLDER_TAG) {
            MainService service = AppUtils.getMainService();
            PlainFolder tag = service.getTagById(activity.scrollHelper.getFolderId());
            if (tag != null) {
                String oldName = tag.name;
                NameInputState inputState = new NameInputState(activity);
                View dialogView = LayoutInflater.from(activity)
                        .inflate(com.norvalin.tagalbum.R.layout.dialog_modify_tag_name, null);
                AutoCompleteTextView nameEdit = (AutoCompleteTextView) dialogView.findViewById(com.norvalin.tagalbum.R.id.tag_name);
                nameEdit.setText(oldName);
                // Every existing tag name, including this tag's own, is offered as an autocomplete
                // suggestion.
                List<PlainFolder> tags = AppUtils.getMainService().tags;
                ArrayList<String> names = new ArrayList<>(tags.size());
                for (PlainFolder existing : tags) {
                    names.add(existing.name);
                }

                nameEdit.setAdapter(new ArrayAdapter<>(inputState.context, com.norvalin.tagalbum.R.layout.popup_menu_item,
                        android.R.id.text1, names));
                AlertDialog dialog = new AlertDialog.Builder(inputState.context)
                        .setTitle(com.norvalin.tagalbum.R.string.modify_tag_name_title).setView(dialogView)
                        .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null)
                        .create();
                // Positive and negative buttons are created with null listeners; the positive one
                // gets its real listener after show().
                dialog.setOnShowListener(new DialogSetupListener(inputState, dialog, dialogView, 1));
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().clearFlags(131080);
                dialog.getWindow().setSoftInputMode(4);
                // confirmed is reset before showing, so a leftover true from an earlier dialog
                // cannot be read as this one's answer.
                inputState.confirmed = false;
                dialog.show();
                nameEdit.requestFocus();
                // AlertDialog buttons exist only after show(). A listener set directly on the
                // button replaces the dialog's automatic dismiss, so the ChoiceClickListener
                // decides when the dialog closes.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setOnClickListener(new ChoiceClickListener(inputState, nameEdit, dialog, 1));
                dialog.setOnDismissListener(ThrowingDismissListener2.INSTANCE);

                // Blocks in a nested message loop until the dismiss listener throws to leave it
                try {
                    Looper.loop();
                } catch (AppUtils.LoopExitException e) {
                }

                String newName;
                // If the dialog was not confirmed, newName falls back to oldName, and the check
                // below then skips the save.
                if (inputState.confirmed) {
                    newName = nameEdit.getText().toString();
                } else {
                    newName = oldName;
                }

                // Empty or unchanged names are skipped.
                if (!TextUtils.isEmpty(newName) && !TextUtils.equals(oldName, newName)) {
                    tag.name = newName;
                    tag.lastModified = AppUtils.currentTimeSeconds();
                    SQLiteOpenHelper dbHelper = service.database;
                    try {
                        ContentValues values = new ContentValues();
                        values.put("name", tag.name);
                        values.put("update_time", Long.valueOf(tag.lastModified));
                        dbHelper.getWritableDatabase().update("t_tag", values, "id=?", new String[]{Integer.toString(tag.folderId)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    TextView titleView = activity.titleView;
                    // Every occurrence of oldName in the title is replaced. For example, "Tag:
                    // Trip" with oldName "Trip" and newName "Holiday" becomes "Tag: Holiday".
                    titleView.setText(titleView.getText().toString().replace(oldName, newName));
                }
            }
        }

        return handled;
    }

    public TitleLongClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
