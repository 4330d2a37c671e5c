/*
 * Callbacks for an interstitial ad's load result, display, click and close; only onFailed carries
 * an ADError.
 */
package com.zh.pocket.ads.interstitial;

import com.zh.pocket.error.ADError;

/**
 * Events of an interstitial ad.
 */
public interface InterstitialADListener {
    void onSuccess();

    void onFailed(ADError error);

    void onADLoaded();

    void onADClosed();

    void onADExposure();

    void onADClicked();
}
