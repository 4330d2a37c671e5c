/*
 * Callbacks of a splash ad; onADTick passes millisUntilFinished, and onFailed passes the ADError.
 */
package com.zh.pocket.ads.splash;

import com.zh.pocket.error.ADError;

/**
 * Events of a splash ad.
 */
public interface SplashADListener {
    void onFailed(ADError error);

    void onADExposure();

    void onADDismissed();

    void onADClicked();

    void onADTick(long millisUntilFinished);
}
