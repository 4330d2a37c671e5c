/*
 * Callbacks a full-screen video ad's listener implements, one method per loading, caching,
 * display, playback, skip and close event; only onFailed carries an ADError.
 */
package com.zh.pocket.ads.fullscreen_video;

import com.zh.pocket.error.ADError;

/**
 * Events of a full-screen video ad.
 */
public interface FullscreenVideoADListener {
    void onSuccess();

    void onFailed(ADError error);

    void onADLoaded();

    void onVideoCached();

    void onADShow();

    void onADExposure();

    void onADClicked();

    void onVideoComplete();

    void onADClosed();

    void onPreload();

    void onSkippedVideo();
}
