/*
 * Confirms a picker built from three spinners. On click it reads each spinner's selected position,
 * writes the combined number to DateDialogHelper.selectedDate and then dismisses the dialog.
 */
package app.dialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;

public final class SpinnerConfirmListener implements View.OnClickListener {
    public final Spinner unitSpinner;
    public final Spinner tensSpinner;
    public final Spinner onesSpinner;
    public final AlertDialog dialog;
    public final DateDialogHelper owner;

    public SpinnerConfirmListener(DateDialogHelper owner, Spinner unitSpinner, Spinner tensSpinner, Spinner onesSpinner, AlertDialog dialog) {
        this.owner = owner;
        this.unitSpinner = unitSpinner;
        this.tensSpinner = tensSpinner;
        this.onesSpinner = onesSpinner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        DateDialogHelper owner = this.owner;
        Spinner unitSpinner = this.unitSpinner;
        Spinner tensSpinner = this.tensSpinner;
        Spinner onesSpinner = this.onesSpinner;
        AlertDialog dialog = this.dialog;

        // combines the three spinner positions into one three-digit value
        int hundreds = (unitSpinner.getSelectedItemPosition() + 1) * 100;
        // Each position is shifted up by one before it is weighted. For positions 0, 2 and 4,
        // hundreds is 100, tens is 30 + 100 = 130, and 4 + 130 + 1 = 135 is stored.
        int tens = (tensSpinner.getSelectedItemPosition() + 1) * 10 + hundreds;
        owner.selectedDate = onesSpinner.getSelectedItemPosition() + tens + 1;
        dialog.dismiss();
    }
}
