/*
 * Loads and shows a TTAdSdk full-screen video ad as an interstitial: load requests a screen-sized
 * ad, stores it on arrival and attaches an interaction listener that relays clicks, closes and
 * exposure, and showAD plays the stored ad on the live activity. Load errors become ADError
 * failures.
 */
package app.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.zh.pocket.error.ADError;

public class TtInterstitialAd extends BaseInterstitialAdapter {
    public TTFullScreenVideoAd fullScreenAd;

    public TtInterstitialAd(Activity activity, String str) {
        super(activity, str);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void close() {
    }

    @Override
    public void load(Boolean bool) {
        // Nothing is requested once the activity has been collected; the Boolean argument is not
        // read.
        if (this.activityRef.get() == null) {
            return;
        }
        // The slot asks for an express view of the full screen size, deep-link support,
        // orientation 1 and PRELOAD loading.
        TTAdSdk.getAdManager().createAdNative(this.activityRef.get()).loadFullScreenVideoAd(new AdSlot.Builder().setCodeId(this.placementId).setExpressViewAcceptedSize(AdProvider.screenWidth(), AdProvider.screenHeight()).setSupportDeepLink(true).setOrientation(1).setAdLoadType(TTAdLoadType.PRELOAD).build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String str) {
                if (TtInterstitialAd.this.listener != null) {
                    TtInterstitialAd.this.listener.onFailed(new ADError(i, str));
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd tTFullScreenVideoAd) {
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd tTFullScreenVideoAd) {
                // Stored before the listener is notified, so showAD called from onADLoaded already
                // finds the ad.
                TtInterstitialAd.this.fullScreenAd = tTFullScreenVideoAd;
                // The interaction listener is attached once per loaded ad, before it can be shown,
                // so no click, close or exposure event is missed.
                tTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdVideoBarClick() {
                        if (TtInterstitialAd.this.listener != null) {
                            TtInterstitialAd.this.listener.onADClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if (TtInterstitialAd.this.listener != null) {
                            TtInterstitialAd.this.listener.onADClosed();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (TtInterstitialAd.this.listener != null) {
                            TtInterstitialAd.this.listener.onADExposure();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                    }

                    @Override
                    public void onVideoComplete() {
                    }
                });
                // Loaded is reported as soon as the ad object arrives; the cached callbacks above
                // forward nothing.
                if (TtInterstitialAd.this.listener != null) {
                    TtInterstitialAd.this.listener.onADLoaded();
                }
            }
        });
    }

    @Override
    public void showAD() {
        // Does nothing until an ad has loaded or after the activity is gone; the stored ad is not
        // cleared after showing.
        if (this.fullScreenAd != null && this.activityRef.get() != null) {
            this.fullScreenAd.showFullScreenVideoAd(this.activityRef.get());
        }
    }
}
