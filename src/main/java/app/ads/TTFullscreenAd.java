/*
 * Loads and shows a full-screen video ad through TTAdSdk. loadAD requests an ad for the stored
 * code id. When the ad arrives it is kept in fullscreenAd, its playback events are wired to the
 * shared listener, and onADLoaded fires. showAD then plays that stored ad and does nothing until a
 * load has succeeded.
 */
package app.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.zh.pocket.error.ADError;

public class TTFullscreenAd extends FullscreenAdBase {
    public TTFullScreenVideoAd fullscreenAd;

    public TTFullscreenAd(Activity activity, String str) {
        super(activity, str);
    }

    @Override
    public void showAD(Activity activity) {
        // Reading the field once keeps the null check and the show call on the same ad object.
        TTFullScreenVideoAd tTFullScreenVideoAd = this.fullscreenAd;
        if (tTFullScreenVideoAd != null) {
            tTFullScreenVideoAd.showFullScreenVideoAd(activity);
        }
    }

    @Override
    public void loadAD(Boolean bool) {
        // No request is made once the activity has been collected, and the listener hears nothing
        // in that case.
        if (this.activityRef.get() == null) {
            return;
        }
        // The accepted express size is the full screen width and height from AdProvider, and the
        // ad is requested as a preload.
        TTAdSdk.getAdManager().createAdNative(this.activityRef.get())
                .loadFullScreenVideoAd(new AdSlot.Builder().setCodeId(this.codeId).setExpressViewAcceptedSize((float) AdProvider.getScreenWidth(), (float) AdProvider.getScreenHeight()).setSupportDeepLink(true).setOrientation(1).setAdLoadType(TTAdLoadType.PRELOAD).build(), new TTAdNative.FullScreenVideoAdListener() {
                    // Cache completion reaches the listener only through this overload that
                    // carries the ad; the no-argument overload below reports nothing.
                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd tTFullScreenVideoAd) {
                        if (TTFullscreenAd.this.listener != null) {
                            TTFullscreenAd.this.listener.onVideoCached();
                        }
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd tTFullScreenVideoAd) {
                        // A later successful load replaces the stored ad, so showAD plays the
                        // newest one.
                        TTFullscreenAd.this.fullscreenAd = tTFullScreenVideoAd;
                        // Interaction callbacks are attached before onADLoaded fires, so a
                        // listener that calls showAD from onADLoaded still receives show, click
                        // and close events.
                        TTFullscreenAd.this.fullscreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            // Every forwarding callback checks the listener for null, since
                            // setFullscreenVideoADListener may never have been called.
                            @Override
                            public void onAdShow() {
                                if (TTFullscreenAd.this.listener != null) {
                                    TTFullscreenAd.this.listener.onADShow();
                                }
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                if (TTFullscreenAd.this.listener != null) {
                                    TTFullscreenAd.this.listener.onADClicked();
                                }
                            }

                            @Override
                            public void onAdClose() {
                                if (TTFullscreenAd.this.listener != null) {
                                    TTFullscreenAd.this.listener.onADClosed();
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                if (TTFullscreenAd.this.listener != null) {
                                    TTFullscreenAd.this.listener.onVideoComplete();
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                if (TTFullscreenAd.this.listener != null) {
                                    TTFullscreenAd.this.listener.onSkippedVideo();
                                }
                            }
                        });
                        if (TTFullscreenAd.this.listener != null) {
                            TTFullscreenAd.this.listener.onADLoaded();
                        }
                    }

                    // A failure is passed on with the SDK code and message wrapped in an ADError,
                    // and fullscreenAd keeps any earlier ad.
                    @Override
                    public void onError(int i, String str) {
                        if (TTFullscreenAd.this.listener != null) {
                            TTFullscreenAd.this.listener.onFailed(new ADError(i, str));
                        }
                    }
                });
    }
}
