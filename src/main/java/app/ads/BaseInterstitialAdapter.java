/*
 * Holds the state shared by interstitial adapters: the constructor keeps the activity weakly with
 * the placement id, and setInterstitialADListener stores the callback that subclasses and their
 * SDK listeners invoke.
 */
package app.ads;

import android.app.Activity;

import com.zh.pocket.ads.interstitial.InterstitialADListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BaseInterstitialAdapter implements InterstitialAdApi {
    public InterstitialADListener listener;
    /**
     * Weak so a destroyed activity can be collected; every subclass must null-check get() before
     * loading or showing.
     */
    public Reference<Activity> activityRef;
    public String placementId;

    public BaseInterstitialAdapter(Activity activity, String str) {
        this.activityRef = new WeakReference<>(activity);
        this.placementId = str;
    }

    @Override
    public void setInterstitialADListener(InterstitialADListener interstitialADListener) {
        this.listener = interstitialADListener;
    }
}
