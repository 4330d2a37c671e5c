/*
 * Loads a splash ad through TTAdSdk for the live activity: show sizes the ad slot to the default
 * display, requests it with PRELOAD loading and a 4000 timeout argument, and hands the result to a
 * SplashLoadListener given this ad and the container.
 */
package app.ads;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.lang.ref.Reference;

public class SplashAdBase extends SplashAd {
    public SplashAdBase(Activity activity, String str) {
        super(activity, str);
    }

    @Override
    public void show(ViewGroup viewGroup) {
        Reference<Activity> activityRef = this.activityRef;
        // Without a live activity nothing is loaded and the listener is not notified.
        if (activityRef != null && activityRef.get() != null) {
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(this.activityRef.get());
            AdSlot.Builder builder = new AdSlot.Builder().setCodeId(this.placementId);
            WindowManager windowManager = (WindowManager) AppContextHolder.getApplication().getSystemService("window");
            // Width and height are read in two separate display queries; if the window service is
            // unavailable the affected dimension stays 0, e.g. a 1080x2340 display gives
            // setImageAcceptedSize(1080, 2340).
            int height = 0;
            int width;
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                width = point.x;
            } else {
                width = 0;
            }
            WindowManager windowManager2 = (WindowManager) AppContextHolder.getApplication().getSystemService("window");
            if (windowManager2 != null) {
                Display display = windowManager2.getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                height = point.y;
            }
            // The container is not filled here; SplashLoadListener receives it to place the ad
            // once loading finishes.
            adNative.loadSplashAd(builder.setImageAcceptedSize(width, height).setAdLoadType(TTAdLoadType.PRELOAD).build(),
                    new SplashLoadListener(this, viewGroup), 4000);
        }
    }
}
