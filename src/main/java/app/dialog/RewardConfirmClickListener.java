/*
 * Confirms a reward amount for an Expense. A checked preset button sets its value and closes the
 * dialog. Otherwise the custom text is parsed and kept only within 0.01 to 99.99. Empty or invalid
 * input shows a toast and leaves the dialog open for correction.
 */
package app.dialog;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import album.model.Expense;

import com.norvalin.tagalbum.R;

public final class RewardConfirmClickListener implements View.OnClickListener {
    public final ContextHolder2 holder;
    /**
     * Ids of the amount buttons under rootView; each must be a CompoundButton.
     */
    public final int[] amountIds;
    public final View rootView;
    public final Expense target;
    public final AlertDialog dialog;
    public final EditText input;

    public RewardConfirmClickListener(ContextHolder2 contextHolder, int[] amountIds,
                                      View rootView, Expense target, AlertDialog dialog, EditText input) {
        this.holder = contextHolder;
        this.amountIds = amountIds;
        this.rootView = rootView;
        this.target = target;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public final void onClick(View v) {
        // Scans in array order; the first checked preset sets the amount and closes the dialog.
        for (int id : amountIds) {
            if (((CompoundButton) rootView.findViewById(id)).isChecked()) {
                switch (id) {
                    case R.id.amount_1:
                        target.amount = 1f;
                        break;
                    case R.id.amount_2:
                        target.amount = 2f;
                        break;
                    case R.id.amount_5:
                        target.amount = 5f;
                        break;
                    case R.id.amount_8:
                        target.amount = 8f;
                        break;
                    case R.id.amount_10:
                        target.amount = 10f;
                        break;
                    case R.id.amount_15:
                        target.amount = 15f;
                        break;
                    case R.id.amount_20:
                        target.amount = 20f;
                        break;
                    default:
                        // not a preset amount, keep looking
                        continue;
                }
                dialog.dismiss();
                return;
            }
        }
        // Reached when no preset button is checked, for example when the custom option is the
        // checked one.
        String value = input.getText().toString();
        if (TextUtils.isEmpty(value)) {
            Toast.makeText(holder.context, R.string.invalid_reward_amount_empty, Toast.LENGTH_SHORT).show();
            return;
        } else {
            boolean invalid = true;
            try {
                float amount = Float.parseFloat(value);
                // Accepts 0.01 through 99.99 inclusive, e.g. "12.5" sets 12.5 while "0" or "100"
                // bring the range toast.
                if (!(amount < 0.01f || amount > 99.99f)) {
                    invalid = false;
                    target.amount = amount;
                }
            } catch (Exception e) {
                // not a number, reported as invalid below
            }
            if (invalid) {
                Toast.makeText(holder.context, R.string.invalid_reward_amount_range, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Only a parsed in-range value gets here, so the dialog closes with target.amount set.
        dialog.dismiss();
    }
}
