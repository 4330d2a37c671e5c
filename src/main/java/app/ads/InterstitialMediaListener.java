package app.ads;

import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;

/**
 * Video-playback listener of the GDT full-screen ad, bound to its adapter.
 */
public class InterstitialMediaListener implements UnifiedInterstitialMediaListener {
    public final InterstitialAd owner;

    public InterstitialMediaListener(InterstitialAd owner) {
        this.owner = owner;
    }
}
