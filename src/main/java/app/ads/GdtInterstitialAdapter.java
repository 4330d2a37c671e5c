/*
 * Wraps a UnifiedInterstitialAD: load builds and loads a new ad bound to the live activity, with a
 * GdtInterstitialListener that relays SDK events to this adapter's listener, showAD pops it up
 * when valid, and destroy releases it.
 */
package app.ads;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class GdtInterstitialAdapter extends BaseInterstitialAdapter {
    public UnifiedInterstitialAD ad;

    @Override
    public void destroy() {
        if (this.ad != null) {
            this.ad.destroy();
            // Clearing the field makes a second destroy call a no-op and makes showAD skip the
            // released ad.
            this.ad = null;
        }
    }

    @Override
    public void close() {
    }

    public GdtInterstitialAdapter(Activity activity, String str) {
        super(activity, str);
    }

    @Override
    public void load(Boolean bool) {
        // Nothing is loaded once the activity has been collected; the Boolean argument is not
        // read.
        if (this.activityRef.get() != null) {
            this.ad = new UnifiedInterstitialAD(this.activityRef.get(), this.placementId, new GdtInterstitialListener(this));
            this.ad.loadAD();
        }
    }

    @Override
    public void showAD() {
        UnifiedInterstitialAD unifiedInterstitialAD = this.ad;
        // Shows only when an ad exists and the SDK reports it valid, so calling showAD before
        // loading finishes does nothing.
        if (unifiedInterstitialAD != null && unifiedInterstitialAD.isValid()) {
            this.ad.showAsPopupWindow();
        }
    }
}
