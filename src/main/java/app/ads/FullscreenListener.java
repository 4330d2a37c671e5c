/*
 * Adapts unified interstitial SDK callbacks to the FullscreenVideoADListener held by an
 * InterstitialAd adapter. Each callback reads adapter.listener when it fires, so a listener set or
 * replaced after loading still gets later events, and a null listener turns the event into a
 * no-op. Load, cache, render, exposure, click and close events are forwarded one to one, while the
 * no-ad and render-failure events both become onFailed.
 */
package app.ads;

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.zh.pocket.ads.fullscreen_video.FullscreenVideoADListener;
import com.zh.pocket.error.ADError;

public class FullscreenListener implements UnifiedInterstitialADListener {
    public FullscreenListener(InterstitialAd adapter) {
        this.adapter = adapter;
    }

    /**
     * The adapter is used only to read its current listener.
     */
    public final InterstitialAd adapter;


    @Override
    public void onADReceive() {
        FullscreenVideoADListener listener = adapter.listener;
        if (listener != null) {
            listener.onADLoaded();
        }
    }

    @Override
    public void onVideoCached() {
        FullscreenVideoADListener listener = adapter.listener;
        if (listener != null) {
            listener.onVideoCached();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        FullscreenVideoADListener listener = adapter.listener;
        if (listener != null) {
            // Copies the SDK error code and message into an ADError, so callers see the same
            // values.
            listener.onFailed(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    @Override
    public void onRenderSuccess() {
        FullscreenVideoADListener listener = adapter.listener;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onRenderFail() {
        FullscreenVideoADListener listener = adapter.listener;
        if (listener != null) {
            // Render failure comes with no SDK error object, so the fixed RENDER_FAILED error is
            // sent instead.
            listener.onFailed(ADError.RENDER_FAILED);
        }
    }

    @Override
    public void onADExposure() {
        FullscreenVideoADListener listener = adapter.listener;
        if (listener != null) {
            listener.onADExposure();
        }
    }

    @Override
    public void onADClicked() {
        FullscreenVideoADListener listener = adapter.listener;
        if (listener != null) {
            listener.onADClicked();
        }
    }

    @Override
    public void onADLeftApplication() {
        // Nothing to do...
    }

    @Override
    public void onADClosed() {
        FullscreenVideoADListener listener = adapter.listener;
        if (listener != null) {
            listener.onADClosed();
        }
    }

    @Override
    public void onADOpened() {
        FullscreenVideoADListener listener = adapter.listener;
    }
}
