/*
 * Stores a date chosen in a DatePickerDialog into DateDialogHelper.selectedDate as one packed
 * integer of the form year, month, day.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public final class DateListener implements DatePickerDialog.OnDateSetListener {
    public final DateDialogHelper owner;

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        // The picker's month is zero-based, hence the +1; month index 0 with day 9 adds 109 to
        // year times 10000.
        this.owner.selectedDate = (i * 10000) + ((i2 + 1) * 100) + i3;
    }

    public DateListener(DateDialogHelper dateEditorDialog) {
        this.owner = dateEditorDialog;
    }
}
