/*
 * Keeps a queue of one-time help tips per activity class and shows them as the user moves through
 * the app. Tips enter through registerTip, which also hooks the controller into activity lifecycle
 * callbacks. onActivityResumed picks the next unshown tip with findTip and posts it to
 * handleMessage, which calls showTip; showTip displays it through HelpTipsActivity or an alert,
 * then dequeues it and clears its setting. After the tip overlay closes, the next resume looks for
 * a child tip whose parentKey names the tip just shown, chaining tips. serviceStarted, set by
 * MainServiceWaiter, holds all of this back until the main service has finished scanning.
 */
package app.tips;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.HelpTipsActivity;

import app.ads.AdUtils;
import app.ads.LogUtils;
import store.AgreementStatusStore;
import app.popup.ArrowTipPopup;
import app.util.AppUtils;
import app.util.CancelableHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpTipsController implements Application.ActivityLifecycleCallbacks,
    Handler.Callback {

  /**
   * Describes one tip: its text, where to point (an anchor view id or a fixed Rect), the activity
   * class it belongs to and an optional parent tip key. As a draw listener, it keeps a keepVisible
   * anchor on screen.
   */
  public static class TipInfo implements ViewTreeObserver.OnDrawListener {
    public boolean keepVisible;
    public int textRes;
    public Rect position;
    public String key;
    public Activity activity;
    public int type;
    public int anchorId;
    public Class<?> activityClass;
    public int layoutId;
    public View anchorView;

    /**
     * findTip skips tips that are done.
     */
    public boolean done = false;

    public String parentKey;

    @Override
    @NonNull
    public String toString() {
      // Produces, for example, "type=...,key=k", followed by the tip text in parentheses when
      // textRes is set.
      StringBuilder text = AdUtils.newBuilder("type=").append(LogUtils.viewTypeName(type));
      text.append(",key=").append(key);
      if (textRes != 0) {
        text.append("(").append(AlbumApplication.instance.getString(textRes)).append(")");
      }
      return text.toString();
    }

    public static TipInfo create(int textRes, String key, Class<?> activityClass, int anchorId,
        boolean keepVisible, boolean finished, String parentKey) {
      TipInfo tipInfo = new TipInfo();
      // Tips built here are always type 1; showTip passes type through
      // AgreementStatusStore.getKind to choose how the tip is displayed.
      tipInfo.type = 1;
      tipInfo.textRes = textRes;
      tipInfo.key = key;
      tipInfo.activityClass = activityClass;
      tipInfo.anchorId = anchorId;
      tipInfo.keepVisible = keepVisible;
      tipInfo.done = finished;
      tipInfo.parentKey = parentKey;
      return tipInfo;
    }

    @Override
    public void onDraw() {
      Log.d("HelpTipsController", "onDraw");
      // Runs on every draw of the anchor's tree while registered, so anything that hides the
      // anchor is undone on the next frame.
      if (keepVisible && anchorView != null &&
          anchorView.getVisibility() != View.VISIBLE) {
        anchorView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Lists keep registration order, which findTip relies on to pick the first or next tip. Access
   * is guarded by synchronizing on the map itself.
   */
  public final Map<Class<?>, List<TipInfo>> tipsByActivity = new HashMap<>(); // key: activity
  public boolean serviceStarted;
  /**
   * Set when HelpTipsActivity resumes. The next resume of another activity consumes it to look for
   * a child tip of currentTip.
   */
  public boolean pendingContinuous;
  /**
   * The last tip passed to showTip. It serves as the parent for chained tips and as the target of
   * cleanup when HelpTipsActivity is destroyed.
   */
  public TipInfo currentTip;

  public static HelpTipsController instance;

  public CancelableHandler handler;

  public static HelpTipsController getInstance() {
    if (instance == null) {
      instance = new HelpTipsController();
    }
    return instance;
  }

  public void registerTip(TipInfo tip) {
    // A false setting means the tip was already shown, because showTip writes false, so the tip is
    // not queued again. Registering the same tip twice adds it twice.
    if (!AppSettings.getInstance().getBooleanSetting(tip.key, true)) {
      return;
    }

    // Captured before adding, so the lifecycle callbacks are registered once, by the first tip
    // that gets queued.
    final boolean firstTime = tipsByActivity.size() == 0;

    synchronized (tipsByActivity) {
      List<TipInfo> tips = tipsByActivity.get(tip.activityClass);
      if (null == tips) {
        List<TipInfo> list = new ArrayList<>();
        list.add(tip);
        tipsByActivity.put(tip.activityClass, list);
      } else {
        tips.add(tip);
      }
    }

    if (firstTime && tipsByActivity.size() > 0) {
      Log.d("HelpTipsController", "register activity lifecycle callback");
      AlbumApplication.instance.registerActivityLifecycleCallbacks(this);
    }
  }

  public final boolean launchTip(TipInfo tip) {
    // A tip needs either an anchor id or a fixed position to be placed.
    if (tip.anchorId == 0 && tip.position == null) {
      return false;
    }
    View anchor = null;
    if (tip.anchorId != 0 && tip.activity != null) {
      anchor = tip.activity.getWindow().findViewById(tip.anchorId);
    }
    // Fails when there is nothing to point at, or when the anchor exists but is not shown and the
    // tip does not force it visible.
    if ((tip.position == null && anchor == null)
        || (!tip.keepVisible && anchor != null && !anchor.isShown())) {

      Log.d("HelpTipsController", "anchor not visible");

      // A child tip goes on to the fallback only while its key is still queued for its activity
      // class; otherwise nothing is shown.
      if (!TextUtils.isEmpty(tip.parentKey)) {
        synchronized (tipsByActivity) {
          final List<TipInfo> tips = tipsByActivity.get(tip.activityClass);
          TipInfo found = null;
          if (null != tips) {
            for (final TipInfo it : tips) {
              if (it.key.equals(tip.key)) {
                found = it;
                break;
              }
            }
          }
          if (found == null) {
            return false;
          }
        }
      }

      if (tip.activity != null) {
        // Falls back to the next unshown tip after this one in the same list, so an unplaceable
        // tip does not block the queue.
        TipInfo parentTip = findTip(tip.activity, tip, false);
        if (parentTip != null) {
          showTip(parentTip);
        }
      }
      return false;
    }

    // Registers the tip as a draw listener so the anchor stays visible while the tip is up;
    // onActivityDestroyed removes it.
    if (anchor != null && tip.keepVisible) {
      tip.anchorView = anchor;
      ViewTreeObserver observer = anchor.getViewTreeObserver();
      observer.addOnDrawListener(tip);
      anchor.setVisibility(View.VISIBLE);
    }

    final Context context = tip.activity;
    if (context == null) {
      return false;
    }

    // anchor is non-null here, since a null position with a null anchor already returned above.
    // The measured rect is stored in the tip, so later launches reuse it.
    if (tip.position == null) {
      tip.position = new Rect();
      anchor.getGlobalVisibleRect(tip.position);
    }

    ArrowTipPopup.ArrowDirection orientation = ArrowTipPopup.ArrowDirection.BELOW;

    final int screenWidth = tip.activity.getWindow().getDecorView().getWidth();
    final int screenHeight = tip.activity.getWindow().getDecorView().getHeight();

    // Tips in the lower half point from above. With a decor height of 2000 and a top of 1200, 1200
    // > 1000 gives ABOVE.
    if (tip.position.top > screenHeight / 2.0) {
      orientation = ArrowTipPopup.ArrowDirection.ABOVE;
    }

    final String text = context.getString(tip.textRes);
    final Rect pos = tip.position;
    // Passed on so HelpTipsActivity can match the fullscreen state of the activity beneath it.
    final boolean isFullscreen = (tip.activity.getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    Intent intent = new Intent(context, HelpTipsActivity.class);
    intent.putExtra("tipsText", text);
    intent.putExtra("tipsPos", pos);
    intent.putExtra("tipsOrientation", orientation);
    intent.putExtra("fullscreen", isFullscreen);
    context.startActivity(intent);
    return true;
  }

  public void showTipFor(Activity activity, String key, Rect position) {
    AppSettings settings = AppSettings.getInstance();
    // Reads the same setting that registerTip and showTip use; false means the tip was already
    // shown.
    if (!settings.preferences.getBoolean(key, true)) {
      return;
    }

    synchronized (tipsByActivity) {
      // Takes the first tip with this key in any activity's list and binds it to the given
      // activity and position.
      for (List<TipInfo> tips : tipsByActivity.values()) {
        for (TipInfo tip : tips) {
          if (tip.key.equals(key)) {
            tip.activity = activity;
            tip.position = position;
            showTip(tip);
            return;
          }
        }
      }
    }
  }

  public final void showTip(TipInfo tip) {
    Log.d("HelpTipsController", "showTip: " + tip);
    try {
      // Set before the focus check, so a tip skipped here still becomes currentTip.
      currentTip = tip;

      if (tip.activity != null) {
        // Without window focus the tip stays queued and unmarked, so a later resume can retry it.
        if (!tip.activity.hasWindowFocus()) {
          Log.d("HelpTipsController", "window not focused");
          return;
        }
      }

      switch (AgreementStatusStore.getKind(tip.type)) {
        case 0:
          // A tip that cannot be placed stays queued, and its setting stays true.
          if (!launchTip(tip)) {
            return;
          }
          break;
        case 1:
          if (null == tip.activity) {
            return;
          }
          AppUtils.showAlertDialog(tip.activity, R.string.warm_hint, tip.textRes, false);
          break;
        case 2:
          if (null != tip.activity) {
            int layoutId = tip.layoutId;
            int lid = layoutId;

            Activity activity = tip.activity;
            boolean isFullscreen = (activity.getWindow().getAttributes().flags &
                WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;

            boolean fs = isFullscreen;
            Intent intent = new Intent(activity, HelpTipsActivity.class);
            intent.putExtra("layoutId", lid);
            intent.putExtra("fullscreen", fs);
            activity.startActivity(intent);
            break;
          }
      }

      // Reached after a display, and also when the kind matches no case or kind 2 has no activity.
      // In each of these cases the tip is dequeued and its setting set to false. An exception
      // skips this and leaves the tip queued.
      synchronized (tipsByActivity) {
        List<TipInfo> list = tipsByActivity.get(tip.activityClass);
        if (list != null) {
          list.remove(tip);
        }
      }

      AppSettings.getInstance().setBooleanSetting(tip.key, false);
    } catch (Exception ignored) {
    }
  }

  @Override
  public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

  }

  @Override
  public void onActivityDestroyed(@NonNull Activity activity) {
    // Only the overlay's destruction matters here. It ends the chain state and detaches the
    // current tip from its activity and anchor.
    if (activity.getClass().equals(HelpTipsActivity.class)) {
      Log.d("HelpTipsController", "HelpTipsActivity destroyed");
      pendingContinuous = false;
      if (currentTip != null) {
        currentTip.activity = null;
        if (currentTip.keepVisible && currentTip.anchorView != null) {
          currentTip.anchorView.getViewTreeObserver().removeOnDrawListener(currentTip);
        }
        currentTip.anchorView = null;
      }
    }
  }

  @Override
  public void onActivityPaused(@NonNull Activity activity) {
    // Drops pending show messages so that a tip is not shown over an activity that has left the
    // foreground.
    handler.handler.removeMessages(22);
  }

  @Override
  public void onActivityResumed(@NonNull Activity activity) {
    Log.d("HelpTipsController", "onActivityResumed: " + activity);
    // No tips are shown until the main service has finished its scan and permission is granted.
    if (!serviceStarted) {
      return;
    }
    if (!AppSettings.getInstance().isPermissionGranted()) {
      return;
    }

    // The overlay's own resume marks that the next resumed activity should continue the chain.
    if (activity.getClass().equals(HelpTipsActivity.class)) {
      pendingContinuous = true;
      return;
    }

    if (pendingContinuous) {
      pendingContinuous = false;
      // A chained tip follows after 100 ms, while a fresh first tip waits 2000 ms.
      TipInfo tip = findTip(activity, currentTip, true);
      if (tip != null) {
        Log.d("HelpTipsController", "show continuous tip: " + tip);
        handler.sendMessageDelayed(handler.obtainMessageWithObject(22, tip), 100L);
      }
      return;
    }

    TipInfo tip = findTip(activity, null, false);
    if (tip != null) {
      handler.sendMessageDelayed(handler.obtainMessageWithObject(22, tip),
          2000L);
    }
  }

  @Override
  public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

  }

  @Override
  public void onActivityStarted(@NonNull Activity activity) {

  }

  @Override
  public void onActivityStopped(@NonNull Activity activity) {

  }

  /**
   * With no anchor, returns the first unshown tip. With continuous set, returns the first unshown
   * tip whose parentKey equals the anchor's key, or none when the anchor is null. Otherwise,
   * returns the first unshown tip after the anchor; for example, list [A,B,C] with anchor B
   * returns C. The returned tip is bound to activity.
   */
  public final TipInfo findTip(Activity activity, TipInfo anchor, boolean continuous) {
    synchronized (tipsByActivity) {
      List<TipInfo> list = tipsByActivity.get(activity.getClass());
      if (null == list) {
        return null;
      }

      boolean found = anchor == null || continuous;
      for (TipInfo tip : list) {
        if (tip.done) {
          continue;
        }

        if (found) {
          if (!continuous || (anchor != null
              && TextUtils.equals(tip.parentKey, anchor.key))) {
            tip.activity = activity;
            return tip;
          }
        } else {
          // The anchor itself is passed over, since found only turns true while visiting it. A
          // done anchor is skipped before this line, so nothing after it is returned.
          found = tip == anchor;
        }
      }
    }
    return null;
  }

  @Override
  public boolean handleMessage(@NonNull Message msg) {
    // msg.what is mapped through AdUtils.getArrayOfTwentyThree and AgreementStatusStore.getKind,
    // and only a result of 22 shows the tip in msg.obj. Returning false lets a Handler using this
    // callback also run its own handleMessage.
    switch (AgreementStatusStore.getKind(AdUtils.getArrayOfTwentyThree()[msg.what])) {
      case 22:
        showTip((TipInfo) msg.obj);
        break;
    }
    return false;
  }
}
