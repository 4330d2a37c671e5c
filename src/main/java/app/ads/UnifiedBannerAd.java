package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.zh.pocket.error.ADError;

/**
 * Banner that creates a view for the placement, places it in the container and then loads it. The
 * view's callbacks go to the listener field, which is read at each event.
 */
public class UnifiedBannerAd extends BannerAd {

    public UnifiedBannerAd(Activity activity, String placementId) {
        super(activity, placementId);
    }

    @Override
    public void loadAD(ViewGroup container) {
        // activityRef is always set by the constructor, so only a cleared reference is checked. In
        // that case nothing is added or reported.
        if (activityRef.get() == null) return;
        UnifiedBannerView adView = new UnifiedBannerView(activityRef.get(), placementId, new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onADExposure() {
                if (listener != null) {
                    listener.onADExposure();
                }
            }

            @Override
            public void onADClosed() {
                if (listener != null) {
                    listener.onADClosed();
                }
            }

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onADClicked();
                }
            }

            // Ignored, so leaving the app does not reach the listener.
            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    // The SDK's error code and message are copied into an ADError.
                    listener.onFailed(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
                }
            }
        });
        // The container is cleared, and the view is added full width and wrap-content high before
        // loading, so the banner appears in place once the ad arrives.
        container.removeAllViews();
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.loadAD();
    }
}
