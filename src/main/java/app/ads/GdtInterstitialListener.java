/*
 * Translates UnifiedInterstitialAD callbacks into InterstitialADListener calls on the adapter's
 * current listener, converting SDK errors into ADError; callbacks without a counterpart are
 * ignored.
 */
package app.ads;

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.zh.pocket.error.ADError;

public class GdtInterstitialListener implements UnifiedInterstitialADListener {
    /**
     * Reads adapter.listener at each callback rather than caching it, so a listener set after load
     * still receives events.
     */
    public final GdtInterstitialAdapter adapter;

    public GdtInterstitialListener(GdtInterstitialAdapter gdtInterstitialAdapter) {
        this.adapter = gdtInterstitialAdapter;
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADOpened() {
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onADClicked() {
        if (this.adapter.listener != null) {
            this.adapter.listener.onADClicked();
        }
    }

    @Override
    public void onADClosed() {
        if (this.adapter.listener != null) {
            this.adapter.listener.onADClosed();
        }
    }

    @Override
    public void onADExposure() {
        if (this.adapter.listener != null) {
            this.adapter.listener.onADExposure();
        }
    }

    @Override
    public void onADReceive() {
        if (this.adapter.listener != null) {
            // Receiving the ad maps to onADLoaded, whereas a successful render maps separately to
            // onSuccess further down.
            this.adapter.listener.onADLoaded();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (this.adapter.listener != null) {
            // The SDK error's code and message are copied into a new ADError, e.g. code 5004 with
            // its message arrives as ADError(5004, message).
            this.adapter.listener.onFailed(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    @Override
    public void onRenderFail() {
        if (this.adapter.listener != null) {
            // Render failures carry no SDK details, so the fixed ADError.RENDER_FAILED is reported
            // instead.
            this.adapter.listener.onFailed(ADError.RENDER_FAILED);
        }
    }

    @Override
    public void onRenderSuccess() {
        if (this.adapter.listener != null) {
            this.adapter.listener.onSuccess();
        }
    }
}
