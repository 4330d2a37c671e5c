/*
 * One click-listener class serves several screens. The tag chosen at construction selects the
 * action, and the stored activity is cast to the matching type on each click, so a tag paired with
 * the wrong activity throws ClassCastException.
 */
package app.async;

import android.app.Activity;
import android.view.View;

import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.FootprintMapActivity;
import com.norvalin.tagalbum.ui.activity.RewardBeanActivity;
import com.norvalin.tagalbum.ui.activity.SettingsActivity;
import com.norvalin.tagalbum.ui.activity.ShowInMapActivity;
import com.norvalin.tagalbum.ui.activity.StartupActivity;

import app.util.AppUtils;

public final class MultiActionClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public MultiActionClickListener(Activity activity, int tag) {
        this.action = tag;
        this.target = activity;
    }

    @Override
    public final void onClick(View view) {
        // Tags 0 to 3 go to FootprintMapActivity, RewardBeanActivity, SettingsActivity and
        // ShowInMapActivity, in that order. Any other tag expects a StartupActivity.
        switch (this.action) {
            case 0: {
                // hide the no-location tips and don't show them again
                FootprintMapActivity activity = (FootprintMapActivity) target;
                activity.findViewById(R.id.layout_tips).setVisibility(View.GONE);
                AppSettings settings = AppSettings.getInstance();
                settings.editor.putBoolean("showNoLocationTips", false);
                // commit writes the flag synchronously, so it is stored before the click returns.
                settings.editor.commit();
                return;
            }
            case 1:
                // dismiss payment popup
                ((RewardBeanActivity) target).alipayPopup.dismiss();
                return;
            case 2:
                // back
                ((SettingsActivity) target).onBackPressed();
                return;
            case 3:
                // dismiss navigation popup
                ((ShowInMapActivity) target).navigationPopup.dismiss();
                return;
            default: {
                // Every tag outside 0 to 3 lands here and opens a fixed address through
                // AppUtils.openUrl with the startup screen as context.
                StartupActivity activity = (StartupActivity) target;
                AppUtils.openUrl(activity, "https://beian.miit.gov.cn/");
                return;
            }
        }
    }
}
