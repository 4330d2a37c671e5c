/*
 * Shared base for banner ads: it keeps the hosting activity through a weak reference, so a loading
 * ad does not keep a closed screen alive. It also holds the placement id and an optional listener,
 * which subclass callbacks read each time they report an event.
 */
package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.zh.pocket.ads.banner.BannerADListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BannerAd {

    public Reference<Activity> activityRef;
    public String placementId;
    public BannerADListener listener;

    public BannerAd(Activity activity, String placementId) {
        this.activityRef = new WeakReference<>(activity);
        this.placementId = placementId;
    }


    /**
     * Subclasses place the ad's view into container.
     */
    public abstract void loadAD(ViewGroup container);

    public void setBannerADListener(BannerADListener adListener) {
        this.listener = adListener;
    }
}
