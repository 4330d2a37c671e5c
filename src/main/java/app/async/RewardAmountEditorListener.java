package app.async;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.RewardBeanActivity;

public final class RewardAmountEditorListener implements TextView.OnEditorActionListener {

    public final RewardBeanActivity activity;

    public RewardAmountEditorListener(RewardBeanActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the Done action is handled. Submitting returns false so the editor's default Done
     * handling still runs.
     */
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            try {
                int amount = Integer.parseInt(v.getText().toString());
                // The accepted range is 1 to 999 inclusive. Out-of-range values show a toast; text
                // that is not a number fails silently. Both keep the event consumed.
                if (amount >= 1 && amount <= 999) {
                    activity.updatePayInfo();
                    return handled;
                }
                Toast.makeText(activity, R.string.invalid_reward_bean_amount_range, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // not a number: keep the editor open
            }
            handled = true;
        }
        return handled;
    }
}
