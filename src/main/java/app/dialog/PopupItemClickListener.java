/*
 * Handles a tap on a ListPopupWindow row by storing a 1-based choice in
 * DateDialogHelper.selectedDate and then closing the popup.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

public final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    public final ListPopupWindow popup;
    public final DateDialogHelper owner;

    public PopupItemClickListener(DateDialogHelper owner, ListPopupWindow popup) {
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public final void onItemClick(AdapterView parent, View itemView, int position, long id) {
        DateDialogHelper owner = this.owner;
        ListPopupWindow popup = this.popup;
        // Row positions start at 0, so the first row stores 1 and the fourth row stores 4.
        owner.selectedDate = position + 1;
        popup.dismiss();
    }
}
