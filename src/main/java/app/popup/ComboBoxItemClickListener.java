/*
 * Handles a tap in the combo box's dropdown: closes it, copies the chosen item's text into the
 * editor and records that index as the current selection.
 */
package app.popup;

import android.view.View;
import android.widget.AdapterView;

import com.norvalin.tagalbum.ui.activity.EventManagerActivity;
import com.norvalin.tagalbum.ui.widget.ComboBox;

public final class ComboBoxItemClickListener implements AdapterView.OnItemClickListener {
  public final ComboBox comboBox;

  public ComboBoxItemClickListener(ComboBox comboBox) {
    this.comboBox = comboBox;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    ComboBox comboBox = this.comboBox;
    comboBox.popupWindow.dismiss();
    comboBox.editText.setText(comboBox.popupAdapter.getItem(position));
    comboBox.curSel = position;
    // The listener must be an EventManagerActivity, and adapter positions must match indices in
    // its events list.
    if (comboBox.selectChangeListener != null) {
      EventManagerActivity activity = (EventManagerActivity) comboBox.selectChangeListener;
      activity.selectionFragment.clearSelection();
      activity.selectEvent(activity.events.get(position));
    }
  }
}
