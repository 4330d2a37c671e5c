/*
 * One click handler is shared by several screens. The constructor's integer code picks what the
 * target object is cast to and which action a click runs, from dismissing a popup or map info
 * window to finishing an activity with a result. The target's runtime type has to match its code,
 * since each branch casts it without checking and a mismatch throws ClassCastException.
 */
package app.tips;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.AgreementDialogActivity;
import com.norvalin.tagalbum.ui.activity.FakeWechatPayActivity;
import com.norvalin.tagalbum.ui.activity.FootprintMapActivity;
import com.norvalin.tagalbum.ui.activity.RewardBeanActivity;
import com.norvalin.tagalbum.ui.activity.ShowInMapActivity;

import app.popup.ArrowTipPopup;
import app.util.AppUtils;

public final class ActionClickListener implements View.OnClickListener {

  public final int resultCode;
  public final Object target;

  public ActionClickListener(Object target, int resultCode) {
    this.resultCode = resultCode;
    this.target = target;
  }

  @Override
  public final void onClick(View v) {

    switch (resultCode) {
      // Hides the info window currently open on the footprint map.
      case 3: {
        ((FootprintMapActivity) target).baiduMap.hideInfoWindow();
        break;
      }
      case 1: {
        AgreementDialogActivity activity = ((AgreementDialogActivity) target);

        int result = Activity.RESULT_CANCELED;
        // Only the view with id agree counts as acceptance, and the flag is committed
        // synchronously before finishing. Any other view wired to this listener finishes with
        // RESULT_CANCELED.
        if (v.getId() == R.id.agree) {
          AppSettings settings = AppSettings.getInstance();
          settings.editor.putBoolean("agreed", true);
          settings.editor.commit();
          result = Activity.RESULT_OK;
        }
        activity.setResult(result);
        activity.finish();
        break;
      }
      case 4: {
        final RewardBeanActivity activity = ((RewardBeanActivity) target);
        activity.alipayPopup.dismiss();
        Intent data = new Intent();
        // The returned amount is ten times the activity's amount; for example, amount 5 puts 50 in
        // the "amount" extra.
        data.putExtra("amount", activity.amount * 10);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();

        break;
      }
      case 5: {
        final ShowInMapActivity activity = ((ShowInMapActivity) target);
        try {
          // If Baidu Map is missing, a toast is shown instead. Any exception while building or
          // starting the intent shows the same toast.
          if (!AppUtils.isPackageInstalled(activity, "com.baidu.BaiduMap")) {
            Toast.makeText(activity, R.string.baidu_not_installed, Toast.LENGTH_SHORT).show();
          } else {
            final Uri.Builder uriBuilder = Uri.parse("baidumap://map/direction").buildUpon();
            // The destination is passed as WGS84 coordinates built by the activity.
            uriBuilder.appendQueryParameter("coord_type", "wgs84");
            uriBuilder.appendQueryParameter("destination", activity.buildNavigationDestination());
            uriBuilder.appendQueryParameter("src", activity.getPackageName());
            final Intent intent = new Intent();
            intent.setData(uriBuilder.build());
            activity.startActivity(intent);
          }
        } catch (Exception e) {
          e.printStackTrace();
          Toast.makeText(activity, R.string.baidu_not_installed, Toast.LENGTH_SHORT).show();
        } finally {
          // This is in finally so that the navigation popup closes on every outcome, including a
          // caught exception.
          activity.navigationPopup.dismiss();
        }
        break;
      }
      case 2: {
        ((FakeWechatPayActivity) target).setResult(Activity.RESULT_CANCELED);
        ((FakeWechatPayActivity) target).finish();
        break;
      }
      case 0: {
        ((Activity) target).finish();
        break;
      }
      // Any code other than 0 to 5 treats the target as an ArrowTipPopup.
      default:
        ((ArrowTipPopup) target).popup.dismiss();
    }
  }
}
