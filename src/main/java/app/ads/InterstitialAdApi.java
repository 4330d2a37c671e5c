/*
 * Contract for an interstitial ad: load, show, close, destroy, and attach an event listener.
 */
package app.ads;

import com.zh.pocket.ads.interstitial.InterstitialADListener;

public interface InterstitialAdApi {
    void load(Boolean csjBanner) ;
    void showAD();
    void close();
    void destroy();
    void setInterstitialADListener(InterstitialADListener listener);
}
