/*
 * Loads and shows a TTAdSdk reward video: loadAD requests a screen-sized ad and keeps it on
 * arrival, and showAD attaches a listener that maps showing, clicks, skips, completion, errors and
 * verified rewards to the stored RewardVideoADListener, then plays it on the live activity.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zh.pocket.error.ADError;

public class TtRewardVideoAdapter extends BaseAdAdapter {
    public TTRewardVideoAd rewardVideoAd;

    public TtRewardVideoAdapter(Activity activity, String str) {
        // Server verification is always requested for this adapter.
        super(activity, str, true);
    }

    @Override
    public void loadAD(Boolean bool) {
        if (this.activityRef.get() != null) {
            // The slot asks for an express view of the full screen size with the fixed user id
            // "pocket", orientation 1 and PRELOAD loading; nothing is requested without a live
            // activity.
            TTAdSdk.getAdManager().createAdNative(this.activityRef.get()).loadRewardVideoAd(new AdSlot.Builder().setCodeId(this.placementId).setExpressViewAcceptedSize(AdProvider.screenWidth(), AdProvider.screenHeight()).setUserID("pocket").setOrientation(1).setAdLoadType(TTAdLoadType.PRELOAD).build(), new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int i, String str) {
                    if (TtRewardVideoAdapter.this.listener != null) {
                        TtRewardVideoAdapter.this.listener.onFailed(new ADError(i, str));
                    }
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd tTRewardVideoAd) {
                    // Kept for showAD; until this runs, showAD does nothing.
                    TtRewardVideoAdapter.this.rewardVideoAd = tTRewardVideoAd;
                    if (TtRewardVideoAdapter.this.listener != null) {
                        TtRewardVideoAdapter.this.listener.onADLoaded();
                    }
                }

                @Override
                public void onRewardVideoCached() {
                    // Both cached overloads forward to onVideoCached, whether or not the SDK
                    // passes the ad.
                    if (TtRewardVideoAdapter.this.listener != null) {
                        TtRewardVideoAdapter.this.listener.onVideoCached();
                    }
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd tTRewardVideoAd) {
                    if (TtRewardVideoAdapter.this.listener != null) {
                        TtRewardVideoAdapter.this.listener.onVideoCached();
                    }
                }
            });
        }
    }

    @Override
    public void showAD() {
        if (this.rewardVideoAd != null && this.activityRef.get() != null) {
            // The interaction listener is set just before each show, so a later show replaces the
            // one before.
            this.rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClose() {
                    if (TtRewardVideoAdapter.this.listener != null) {
                        TtRewardVideoAdapter.this.listener.onADClosed();
                    }
                }

                @Override
                public void onAdShow() {
                    if (TtRewardVideoAdapter.this.listener != null) {
                        TtRewardVideoAdapter.this.listener.onADShow();
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    if (TtRewardVideoAdapter.this.listener != null) {
                        TtRewardVideoAdapter.this.listener.onADClicked();
                    }
                }

                @Override
                public void onRewardVerify(boolean z, int i, String str, int i2, String str2) {
                    // A reward is granted only when the SDK reports the reward as verified (z
                    // true); the amount, name and error details are not used.
                    if (TtRewardVideoAdapter.this.listener != null && z) {
                        TtRewardVideoAdapter.this.listener.onReward();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    if (TtRewardVideoAdapter.this.listener != null) {
                        TtRewardVideoAdapter.this.listener.onSkippedVideo();
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (TtRewardVideoAdapter.this.listener != null) {
                        TtRewardVideoAdapter.this.listener.onVideoComplete();
                    }
                }

                @Override
                public void onVideoError() {
                    if (TtRewardVideoAdapter.this.listener != null) {
                        // A playback error is reported as the fixed ADError.VIDEO_LOAD_ERROR.
                        TtRewardVideoAdapter.this.listener.onFailed(ADError.VIDEO_LOAD_ERROR);
                    }
                }

                @Override
                public void onRewardArrived(boolean z, int i, Bundle bundle) {
                }
            });
            // Plays the stored ad in the current activity; the stored ad is not cleared
            // afterwards.
            this.rewardVideoAd.showRewardVideoAd(this.activityRef.get());
        }
    }

    @Override
    public void destroy() {
    }
}
