/*
 * Shared base for splash ads: it holds the activity weakly, plus the placement id and an optional
 * listener. Subclasses read these when showing into a container.
 */
package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.zh.pocket.ads.splash.SplashADListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class SplashAd {

    public Reference<Activity> activityRef;
    public String placementId;
    public SplashADListener listener;

    public SplashAd(Activity activity, String placementId) {
        this.activityRef = new WeakReference<>(activity);
        this.placementId = placementId;
    }

    /**
     * Subclasses put the splash view into container.
     */
    public abstract void show(final ViewGroup container);

    public void setSplashADListener(SplashADListener adListener) {
        this.listener = adListener;
    }
}
