package app.ads;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.zh.pocket.error.ADError;

import java.util.List;

/**
 * Load callback for FullscreenVideoAd: it stores the first loaded ad on the owner and reports load
 * success or failure to the owner's listener.
 */
public class FullscreenLoadListener implements KsLoadManager.FullScreenVideoAdListener {
    public final FullscreenVideoAd owner;

    public FullscreenLoadListener(FullscreenVideoAd owner) {this.owner = owner;}

    @Override
    public void onError(int code, String message) {
        if (owner.listener != null) {
            owner.listener.onFailed(new ADError(code, message));
        }
    }

    /**
     * Left empty, so only the load and error callbacks reach the listener.
     */
    @Override
    public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> ads) {
    }

    @Override
    public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> ads) {
        // onADLoaded below fires even when the list is null or empty. In that case fullscreenAd
        // keeps its previous value, and showAD returns without showing anything.
        if (ads != null && ads.size() > 0) {
            owner.fullscreenAd = ads.get(0);
        }
        if (owner.listener != null) {
            owner.listener.onADLoaded();
        }
    }
}
