/*
 * Closes FakeWechatPayActivity with RESULT_OK and puts the amount given at construction in the
 * "amount" extra. The launching screen receives that amount as its activity result whenever the
 * bound view is clicked.
 */
package app.async;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norvalin.tagalbum.ui.activity.FakeWechatPayActivity;

public final class PayResultClickListener implements View.OnClickListener {

    public final FakeWechatPayActivity activity;
    public final int amount;

    public PayResultClickListener(FakeWechatPayActivity activity, int amount) {
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("amount", amount);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
