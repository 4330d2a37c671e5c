/*
 * Shows a dialog that puts a media item into an existing album picked from a combo box, or into a
 * new one named in a text box, then tells an optional listener. The album list is taken from the
 * main service at construction. The same list fills both the combo box and the name
 * autocompletion, so combo indices map straight into it. showDialog must run first, because it
 * builds the views that clickListener and negativeListener read. The OK button is wired after
 * show, so a failed check keeps the dialog open and shows a toast.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.activity.EventManagerActivity;
import com.norvalin.tagalbum.ui.widget.ComboBox;

import album.model.EventFolder;
import album.model.MediaItem;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AddToAlbumDialog {
  public RadioButton existingRadio;
  public RadioButton newRadio;
  public ComboBox eventCombo;
  public AutoCompleteTextView newNameInput;
  public AlertDialog dialog = null;
  public final Context context;
  /**
   * Shared reference to the service's album list; indices returned by eventCombo.getCurSel index
   * this list directly because the combo strings are built from it in order.
   */
  public final List<EventFolder> events;
  public MediaItem album;
  public interface OnEventChosenListener {
    void onEventChosen(EventFolder event, boolean isNew);
  }

  public OnEventChosenListener listener;

  public AddToAlbumDialog(Context context, boolean isMulti) {
    this.context = context;
    MainService mainService = AppUtils.getMainService();
    this.events = mainService.albums;
  }

  public void showDialog(MediaItem img) {
    this.album = img;
    View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_add_to_album, null);
    existingRadio = dialogView.findViewById(R.id.event_type_exist);
    newRadio = dialogView.findViewById(R.id.event_type_new);
    eventCombo = dialogView.findViewById(R.id.combo_box);
    newNameInput = dialogView.findViewById(R.id.new_event_name);
    // With nothing to pick, new-album mode is forced and the existing-album controls are disabled.
    if (events.size() == 0) { //no existing event to choose from
      newRadio.setChecked(true);
      existingRadio.setEnabled(false); eventCombo.setEnabled(false);
      newNameInput.setFocusable(true); newNameInput.setFocusableInTouchMode(true);
    } else {
      existingRadio.setChecked(true);
    }
    // OK gets a null listener here, and its behaviour is supplied after show by clickListener.
    // Cancel keeps the default and dismisses after negativeListener runs.
    final AlertDialog.Builder builder = new AlertDialog.Builder(context)
      .setTitle(R.string.add_to_album_title)
      .setView(dialogView)
      .setPositiveButton(android.R.string.ok, null)
      .setNegativeButton(android.R.string.cancel, negativeListener);
    dialog = builder.create();
    TitlePaddingListener listener = new TitlePaddingListener(this, dialogView);
    dialog.setOnShowListener(listener);
    dialog.setCanceledOnTouchOutside(false);
    // Clearing these window flags lets the soft keyboard come up with the dialog, so the forced
    // name box can be typed into at once.
    if (events.size() == 0) {
      dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
    dialogView.findViewById(R.id.manage_event).setOnClickListener(clickListener);
    existingRadio.setOnClickListener(clickListener); newRadio.setOnClickListener(clickListener);
    newNameInput.setOnClickListener(clickListener); eventCombo.setOnClickListener(clickListener);

    List<String> stringList = new ArrayList<>();
    for (EventFolder event : events) {
      stringList.add(event.name);
    }
    ArrayAdapter<String> autoAdapter = new ArrayAdapter<>(context, R.layout.popup_menu_item, android.R.id.text1, stringList);
    newNameInput.setAdapter(autoAdapter);
    eventCombo.setStringList(stringList);
    dialog.show();
    // getButton returns the button only once the dialog is shown, so this must follow show(). A
    // View listener here replaces the dismiss-on-click default, so the dialog closes only through
    // the explicit dismiss below.
    Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    positive.setOnClickListener(clickListener);
  }

  /**
   * Handles every clickable control in the dialog. It keeps the two radios exclusive by hand and
   * moves focus and the keyboard to match the mode.
   */
  public View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      switch (view.getId()) {
        // Falls through on purpose: tapping the combo box also selects existing-album mode, then
        // shares the unfocus steps below.
        case R.id.combo_box:
          existingRadio.setChecked(true);
        case R.id.event_type_exist:
          newRadio.setChecked(false);
          newNameInput.setFocusable(false);
          newNameInput.setFocusableInTouchMode(false);
          AppUtils.hideKeyboard(newNameInput);
          // Only a direct tap on the radio locks the combo editor; a tap on the combo itself
          // leaves it alone.
          if (view.getId() == R.id.event_type_exist) {
            eventCombo.lockEditor();
          }
          break;
        // Falls through likewise: tapping the name box selects new-album mode before focusing it.
        case R.id.new_event_name:
          newRadio.setChecked(true);
        case R.id.event_type_new:
          existingRadio.setChecked(false);
          newNameInput.setFocusable(true); //new event radio or input box
          newNameInput.setFocusableInTouchMode(true);
          newNameInput.requestFocus(); newNameInput.requestFocusFromTouch();
          eventCombo.lockEditor();
          AppUtils.showKeyboard(newNameInput); //show keyboard for new event name input
          break;
        // This is the platform id of the positive button. The do-while(false) block lets each
        // failed check break out to the toast code below, while success dismisses the dialog and
        // returns.
        case android.R.id.button1:
          Toast errorToast = null;
          MainService mainService = AppUtils.getMainService();
          EventFolder event = null;
          String msg = null;
          String eventName = "";
          do {
            if (existingRadio.isChecked()) {
              int curSel = eventCombo.getCurSel();
              if (curSel == -1) {
                errorToast = Toast.makeText(context, R.string.event_not_exist, Toast.LENGTH_SHORT);
                break;
              }
              event = events.get(curSel);
            } else {
              eventName = newNameInput.getText().toString();
              if (eventName.length() == 0) {
                errorToast = Toast.makeText(context, R.string.new_event_empty, Toast.LENGTH_SHORT);
                break;
              }
              // A typed name equal to the favorite album's name reuses that album. A different
              // name that the utility still reports as a favorite name is refused. Any other name
              // is looked up or created by the service. When there is no favorite album, the name
              // goes straight to getOrCreateAlbum.
              event = mainService.favoriteAlbum;
              if (event != null) {
                if (eventName.compareTo(event.name) != 0) {
                  if (AppUtils.isFavoriteAlbumName(eventName)) {
                    msg = String.format(context.getString(R.string.event_name_reserved), eventName);
                    break;
                  }
                  event = null;
                }
              }
              if (event == null)
                event = mainService.getOrCreateAlbum(eventName, true);
            }
            // Refuses an item whose tag ids already hold this album's folder id, naming the album
            // in the message.
            if (album != null && !AppUtils.isListEmpty(album.tagIds) && album.tagIds.contains(event.folderId)) {
              msg = String.format(context.getString(R.string.already_in_event), event.name);
              break;
            }
            AppUtils.hideKeyboard(newNameInput);
            if (album != null)
              mainService.addImageToAlbum(event, album);
            if (listener != null) {
              listener.onEventChosen(event, newRadio.isChecked());
            }
            dialog.dismiss();
            return;
          } while (false);
          // Each break above sets either errorToast or msg, so one of them is non-null here.
          if (msg != null) {
            errorToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
          }
          errorToast.show();
          break;
        // Opens the album manager and closes this dialog. When an album is selected, its folder id
        // is passed under "eventId". Falling into default does nothing further.
        case R.id.manage_event:
          Intent intent = new Intent(context, EventManagerActivity.class);
          int curSel = eventCombo.getCurSel();
          if (curSel != -1) {
            EventFolder eventFolder = events.get(curSel);
            if (eventFolder != null)
              intent.putExtra("eventId", eventFolder.folderId);
          }
          context.startActivity(intent);
          dialog.dismiss();
        default:
          break;
      }
    }
  };

  /**
   * Cancel only hides the keyboard from whichever input the current mode uses; the dialog
   * dismisses itself.
   */
  public DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      if (which != AlertDialog.BUTTON_NEGATIVE) return;
      AppUtils.hideKeyboard(newRadio.isChecked()? newNameInput : eventCombo);
    }
  };

}
