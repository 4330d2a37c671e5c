/*
 * Lets the user pick a reward amount from a set of amount items, one of them a typed custom entry,
 * and then opens a payment step for that amount. The rewardType extra picks the step: a separate
 * pay activity launched for a result, or a bottom popup. Each amount click leaves exactly one
 * RewardBeanItem selected and calls updatePayInfo, which copies the selected value into amount and
 * refreshes the two summary texts. The pay button checks a custom value before using it. All setup
 * depends on the base class having set initialized, and finish repeats that check for its exit
 * animation.
 */
package com.norvalin.tagalbum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.camera.core.impl.utils.futures.a_2;

import app.async.MultiActionClickListener;
import app.async.PopupDismissListener;
import app.async.RewardAmountEditorListener;

import app.tips.ActionClickListener;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.widget.RewardBeanItem;

import app.util.SpanFormatter;
import app.util.AppUtils;

import java.util.Locale;

public class RewardBeanActivity extends BaseAppCompatActivity implements View.OnClickListener {

  public static final int RESULT_NONE = 0;

  /**
   * updatePayInfo uses the first selected item in this order. amount_custom must stay in the list
   * so the selection loop in onClick can deselect it.
   */
  public final int[] amountIds = new int[] { R.id.amount_1, R.id.amount_2, R.id.amount_5, R.id.amount_8,
      R.id.amount_10, R.id.amount_15, R.id.amount_20, R.id.amount_custom
  };

  /**
   * This default also stands when no intent is present.
   */
  public boolean isWeixin = true;

  // current amount
  public int amount;

  public EditText amountInput;
  public TextView payInfoView;
  public TextView payAmountView;
  public ActivityResultLauncher<Intent> resultLauncher;
  public PopupWindow alipayPopup;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // initialized comes from BaseAppCompatActivity. When it is false nothing below runs, so views,
    // listeners and resultLauncher stay null.
    if (!initialized) {
      return;
    }

    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
      actionBar.setCustomView(R.layout.common_action_bar);
      TextView title = actionBar.getCustomView().findViewById(R.id.title);
      title.setText(R.string.title_reward_bean);
      actionBar.getCustomView().findViewById(R.id.back).setOnClickListener(this);
    }

    if (getIntent() != null) {
      String rewardType = getIntent().getStringExtra("rewardType");
      // Any rewardType that AppUtils.isSameText does not match to "weixin" selects the popup path.
      isWeixin = AppUtils.isSameText(rewardType, "weixin");
    }

    setContentView(R.layout.activity_reward_bean);

    payInfoView = findViewById(R.id.pay_info);
    payAmountView = findViewById(R.id.pay_amount);
    if (!isWeixin) {
      ((ImageView) findViewById(R.id.pay_icon)).setImageResource(R.drawable.ic_alipay);
      ((TextView) findViewById(R.id.pay_name)).setText(R.string.alipay);
    }
    amountInput = findViewById(R.id.amount_input);
    amountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    amountInput.setOnEditorActionListener(new RewardAmountEditorListener(this));

    for (int id : amountIds) {
      findViewById(id).setOnClickListener(this);
    }
    // If the layout selects no item, updatePayInfo changes nothing and amount stays 0.
    updatePayInfo();

    findViewById(R.id.pay).setOnClickListener(this);

    // registerForActivityResult must be called before the activity is STARTED, so the launcher is
    // built here rather than on the pay click. Results go to the a_2 callback.
    resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new a_2(this, 4));
  }

  @Override public void finish() {
    super.finish();
    // Skips the exit animation when onCreate returned early, matching the skipped entry animation.
    if (initialized) {
      overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
  }

  /**
   * Copies the first selected item's value into amount. For example, amount_15 gives amount 15 and
   * a shown pay amount of 15 / 10f = 1.5. A getAmount of -1 marks the custom item, whose value is
   * parsed from amountInput.
   */
  public final void updatePayInfo() {
    for (int id : amountIds) {
      RewardBeanItem item = findViewById(id);
      if (item.isSelected()) {
        int num = item.getAmount();
        if (num == -1) {
          // Empty or non-numeric text is refused with the same toast as the pay button's check.
          try {
            num = Integer.parseInt(amountInput.getText().toString());
          } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.invalid_reward_bean_amount_range, Toast.LENGTH_SHORT).show();
            return;
          }
        }
        // No range check happens here, so a typed 5000 reaches amount. Only the pay button
        // enforces 1..999.
        amount = num;
        payInfoView.setText(
            SpanFormatter.format(Locale.getDefault(), getText(R.string.pay_info), num));
        payAmountView.setText(
            SpanFormatter.format(Locale.getDefault(), getText(R.string.pay_amount), num / 10f));
        break;
      }
    }
  }

  @Override public void onClick(View v) {
    int vId = v.getId();
    switch (vId) {
      case R.id.pay:
        // A custom value must parse and lie in 1..999. Input such as "0", "1000" or an empty field
        // shows the toast and stops before any payment step. A valid value is then pushed into
        // amount by updatePayInfo.
        if (((RewardBeanItem) findViewById(R.id.amount_custom)).isSelected()) {
          try {
            int value = Integer.parseInt(amountInput.getText().toString());
            if (value < 1 || value > 999) {
              Toast.makeText(this, R.string.invalid_reward_bean_amount_range, Toast.LENGTH_SHORT).show();
              return;
            }
          } catch (Exception e) {
            Toast.makeText(this, R.string.invalid_reward_bean_amount_range, Toast.LENGTH_SHORT).show();
            return;
          }
          updatePayInfo();
        }
        // Fixed amounts were already copied into amount when their item was clicked, so amount is
        // used as it stands.
        if (isWeixin) {
          Intent intent = new Intent();
          intent.putExtra("amount", amount);
          intent.setClass(this, FakeWechatPayActivity.class);
          resultLauncher.launch(intent);
        } else {
          // A second pay click while the popup shows does nothing. A dismissed popup is rebuilt
          // from scratch.
          if (alipayPopup == null || !alipayPopup.isShowing()) {
            //想要用PopupWindow类要以一个view展现，我们的的对话框一般写在xml里面
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_fake_alipay, null);
            view.findViewById(R.id.close).setOnClickListener(new MultiActionClickListener(this, 1));
            view.findViewById(R.id.confirm).setOnClickListener(new ActionClickListener(this, 4));
            // 获取活动的基础属性
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // 设置屏幕的透明度
            lp.alpha = 0.5f;
            // 将改变应用于窗口
            this.getWindow().setAttributes(lp);
            int screenHeight = AppUtils.screenSize[1];
            // The popup height is half of AppUtils.screenSize[1], so a 2400 px screen gives 1200
            // px.
            alipayPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight / 2);
            //底部弹框
            alipayPopup.setAnimationStyle(R.style.BottomPopupAnimation);
            alipayPopup.setOutsideTouchable(true);
            alipayPopup.setOnDismissListener(new PopupDismissListener(this));
            //设置PopupWindow的位置 gravity对齐的位置 我们是底部
            alipayPopup.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
          }
        }
        // Pay and back return here, so only amount-item clicks reach the selection code below.
        return;
      case R.id.back:
        onBackPressed();
        return;
    }

    // Exactly one amount item ends up selected: the one clicked.
    for (int id : amountIds) {
      ((RewardBeanItem) findViewById(id)).setSelected(v.getId() == id);
    }

    // Choosing custom places the cursor after any existing text. With an empty field, the
    // updatePayInfo call below shows the range toast at once and leaves amount unchanged.
    if (v.getId() == R.id.amount_custom) {
      amountInput.setVisibility(View.VISIBLE);
      amountInput.requestFocus();
      amountInput.setSelection(amountInput.getText().toString().length());
      AppUtils.showKeyboard(amountInput);
    } else {
      AppUtils.hideKeyboard(amountInput);
      amountInput.setVisibility(View.GONE);
    }

    updatePayInfo();
  }
}
