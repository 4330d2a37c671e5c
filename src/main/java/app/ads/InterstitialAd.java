package app.ads;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * Interstitial ad: loadAD builds a fresh ad object tied to the live activity and loads it, and
 * showAD displays it once the SDK reports it as valid.
 */
public class InterstitialAd extends FullscreenAdBase {
    public UnifiedInterstitialAD interstitialAD;

    @Override
    public void loadAD(Boolean muted) {
        // Without a live activity no ad object is created, so a later showAD returns without
        // showing anything.
        if (this.activityRef == null || this.activityRef.get() == null) return;
        // Each load replaces any earlier ad object. The two listener objects receive this ad so
        // they can reach its listener.
        interstitialAD = new UnifiedInterstitialAD(this.activityRef.get(), codeId, new FullscreenListener(this));
        interstitialAD.setMediaListener(new InterstitialMediaListener(this));
        interstitialAD.loadFullScreenAD();

    }

    public InterstitialAd(Activity activity, String codeId) {
        super(activity, codeId);
    }

    @Override
    public void showAD(Activity activity) {
        // A load that is missing or still in progress makes this return silently.
        if (interstitialAD == null || !interstitialAD.isValid()) return;
        interstitialAD.showFullScreenAD(activity);
    }
}
