package com.zh.pocket.ads.banner;

import com.zh.pocket.error.ADError;

/**
 * Events of a banner ad.
 */
public interface BannerADListener {
    void onADClicked();

    void onADClosed();

    void onADExposure();

    void onFailed(ADError error);

    void onSuccess();
}
