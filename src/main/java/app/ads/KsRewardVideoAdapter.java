/*
 * Loads and plays a rewarded video through KsAdSDK. loadAD passes this adapter to a
 * RewardVideoLoadListener. Once rewardAd is set, showAD plays it in the held activity and
 * translates SDK events for the shared listener: playback start counts as exposure, reward
 * verification calls onReward, playback end calls onVideoComplete, skipping calls onSkippedVideo
 * and page dismissal calls onADClosed.
 */
package app.ads;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.zh.pocket.error.ADError;

public class KsRewardVideoAdapter extends BaseAdAdapter{

    public KsRewardVideoAd rewardAd;

    public KsRewardVideoAdapter(Activity activity, String codeId) {
        super(activity, codeId, true);
    }

    @Override
    public void loadAD(Boolean highestPrice) {
        // placementId must parse as a long, or NumberFormatException is thrown. highestPrice is
        // not used.
        KsScene scene = new KsScene.Builder(Long.parseLong(placementId)).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new RewardVideoLoadListener(this));
    }

    @Override
    public void showAD() {
        // Returns without any callback if no ad has loaded or the activity has been collected.
        if (rewardAd == null||activityRef.get()==null) return;
        rewardAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if(listener!=null) listener.onADClicked();
            }

            @Override
            public void onPageDismiss() {
                if(listener!=null) listener.onADClosed();
            }

            @Override
            public void onExtraRewardVerify(int i) {}

            @Override
            public void onRewardStepVerify(int i, int i1) {}

            @Override
            public void onRewardVerify() {
                if(listener!=null) listener.onReward();
            }

            @Override
            public void onVideoPlayEnd() {
                if(listener!=null) listener.onVideoComplete();
            }

            @Override
            public void onVideoPlayError(int i, int i1) {
                // Only the first error code is kept, paired with a fixed message.
                if(listener!=null) listener.onFailed(new ADError(i,"视频播放错误"));
            }

            @Override
            public void onVideoPlayStart() {
                if(listener!=null) listener.onADExposure();
            }

            @Override
            public void onVideoSkipToEnd(long l) {
                if(listener!=null) listener.onSkippedVideo();
            }
        });
        rewardAd.showRewardVideoAd(activityRef.get(), null);
    }

    @Override
    public void destroy() {

    }
}
