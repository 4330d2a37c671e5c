/*
 * Stores only the month and day chosen in a DatePickerDialog into DateDialogHelper.selectedDate,
 * dropping the year.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public final class MonthDayListener implements DatePickerDialog.OnDateSetListener {
    public final DateDialogHelper owner;

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        // The month is zero-based, so month index 4 with day 7 gives 507.
        this.owner.selectedDate = ((i2 + 1) * 100) + i3;
    }

    public MonthDayListener(DateDialogHelper dateEditorDialog) {
        this.owner = dateEditorDialog;
    }
}
