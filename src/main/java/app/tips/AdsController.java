/*
 * Shows ads through PocketSdk and keeps a way out of them. initPocketAds starts the SDK with ids
 * already stored in AppSettings, then fetches fresh ids from a config endpoint into the same
 * settings, so a fetched id only takes effect on a later call. Once it is registered for activity
 * callbacks, it schedules showCloseButtonTask five seconds after any activity from outside the
 * app's package resumes, and cancels it on pause. The task lays a close popup over the most
 * recently created activity.
 */
package app.tips;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.zh.pocket.PocketSdk;
import com.zh.pocket.error.ADError;

import app.footprint.NetworkManager;
import app.util.CancelableHandler;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.json.JSONObject;

public class AdsController implements Application.ActivityLifecycleCallbacks {

  /**
   * Created lazily by getInstance.
   */
  public static AdsController instance;
  /**
   * Set on creation and cleared on any destruction. It tracks the most recently created activity,
   * not the resumed one, and stays null after any activity is destroyed until another is created.
   */
  public WeakReference<Activity> currentActivity;

  /**
   * Bound to the main looper, so the task runs on the UI thread where it can inflate views and
   * show popups.
   */
  public final CancelableHandler handler = new CancelableHandler(Looper.getMainLooper());

  public final Runnable showCloseButtonTask = new Runnable() {
    @Override
    public void run() {
      if (currentActivity == null) {
        return;
      }
      final Activity activity = currentActivity.get();
      if (activity == null) {
        return;
      }
      Log.d("AdsController", "show force close button");
      final View v =
          LayoutInflater.from(activity).inflate(R.layout.popup_close_ads, null);
      // Code 0 makes a click on the popup finish this activity.
      v.setOnClickListener(new ActionClickListener(activity, 0));
      final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      // Anchored at the decor view's top-left corner with zero offsets.
      popupWindow
          .showAtLocation(activity.getWindow().getDecorView(), Gravity.START | Gravity.TOP, 0, 0);
    }
  };

  public String getPocketAppId() {
    AppSettings settings = AppSettings.getInstance();
    if (!settings.isShowFootprint()) {
      return null;
    }
    // Ads stay off until the app has been started at least five times; for example, a startCount
    // of 4 returns null.
    if (settings.preferences.getInt("startCount", 0) < 5) {
      return null;
    }
    return settings.getPocketAppId();
  }

  public void initPocketAds() {
    AppSettings settings = AppSettings.getInstance();
    if (!settings.isShowFootprint()) {
      return;
    }
    final String appId = getPocketAppId();
    // The SDK and lifecycle callbacks are set up only when an id is already stored; the config
    // request below runs either way.
    if (!TextUtils.isEmpty(appId)) {
      PocketSdk.initSDK(AlbumApplication.instance, AlbumApplication.channel, appId);
      AlbumApplication.instance.registerActivityLifecycleCallbacks(this);
    }

    Uri.Builder uriBuilder = Uri.parse("https://www.ads-config.example/ads/config.php").buildUpon();
    uriBuilder.appendQueryParameter("platform", "pocket");
    String url = uriBuilder.build().toString();

    NetworkManager.getInstance().getWithRefType(url, true, new NetworkManager.Callback() {
      @Override
      public void onResult(boolean success, Object result, Object refType) {
        // Keys are read in order and each is committed at once. If a later key is missing,
        // getString throws and the ids saved before it remain.
        if (success && result != null) {
          Log.i("AdsController", result.toString());
          try {
            JSONObject o = new JSONObject((String) result);
            String appId = o.getString("appId");
            AppSettings.getInstance().editor.putString("pocketAppId", appId).commit();
            String splashId = o.getString("splashId");
            AppSettings.getInstance().editor.putString("pocketSplashId", splashId).commit();
            String rewardId = o.getString("rewardId");
            AppSettings.getInstance().editor.putString("pocketRewardId", rewardId).commit();
            String interstitialId = o.getString("intersId");
            AppSettings.getInstance().editor.putString("pocketInterstitialId", interstitialId)
                .commit();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }, null, true);
  }

  public static AdsController getInstance() {
    if (instance == null) {
      instance = new AdsController();
    }
    return instance;
  }

  /**
   * Reads the private code field of ADError by reflection and returns 0 when the field cannot be
   * read.
   */
  public static int getErrorCode(ADError error) {
    try {
      Field f = ADError.class.getDeclaredField("code");
      f.setAccessible(true);
      return f.getInt(error);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }


  @Override
  public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    currentActivity = new WeakReference<>(activity);
  }

  @Override
  public void onActivityDestroyed(@NonNull Activity activity) {
    Log.d("AdsController", "onActivityDestroyed: " + activity);
    currentActivity = null;
  }

  @Override
  public void onActivityPaused(@NonNull Activity activity) {
    handler.remove(showCloseButtonTask);
  }

  @Override
  public void onActivityResumed(@NonNull Activity activity) {
    Log.d("AdsController", "onActivityResumed: " + activity);
    final String name = activity.getClass().getName();
    // Activities whose class name contains the package name belong to the app; all others, such as
    // screens the ad SDK opens, get the close button. Any earlier post is removed first so only
    // one is pending.
    if (!name.contains(activity.getPackageName())) {
      handler.remove(showCloseButtonTask);
      handler.postDelayed(showCloseButtonTask, 5000L);
    }
  }

  @Override
  public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

  }

  @Override
  public void onActivityStarted(@NonNull Activity activity) {

  }

  @Override
  public void onActivityStopped(@NonNull Activity activity) {

  }
}
