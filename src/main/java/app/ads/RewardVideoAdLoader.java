/*
 * Loads and shows a rewarded video ad through RewardVideoAD, handing SDK events to a
 * RewardVideoListenerAdapter that forwards them to this loader's listener.
 */
package app.ads;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

public class RewardVideoAdLoader extends BaseAdAdapter {
    public RewardVideoAD rewardVideoAD;
    @Override
    public void loadAD(Boolean csjBanner) {
        if (null != activityRef && activityRef.get() != null) {
            // When no activity is available this is skipped entirely, leaving the ad unset and
            // firing no callback.
            rewardVideoAD = new RewardVideoAD(activityRef.get(),
                    placementId, new RewardVideoListenerAdapter(this),
                    serverVerify);
            rewardVideoAD.loadAD();
        }
    }

    public RewardVideoAdLoader(Activity context, String placementId, boolean soundEnabled) {
        super(context, placementId, soundEnabled);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void showAD() {
        // Requires an earlier loadAD that created the ad, otherwise this field is null; once the
        // ad has shown, further calls do nothing.
        if (!rewardVideoAD.hasShown()) {
            //用于判断激励视频广告是否已经展示过
            rewardVideoAD.showAD(); //展示广告
        }
    }
}
