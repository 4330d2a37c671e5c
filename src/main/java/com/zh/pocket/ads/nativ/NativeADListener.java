package com.zh.pocket.ads.nativ;

import com.zh.pocket.error.ADError;

/**
 * Events of a native express ad.
 */
public interface NativeADListener {
    void onADClicked();

    void onADClosed();

    void onADExposure();

    void onADLoaded();

    void onFailed(ADError error);
}
