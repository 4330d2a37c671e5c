/*
 * Passes KsLoadManager reward video load results to the owning KsRewardVideoAdapter: an error
 * becomes an ADError for its listener, and a load stores the first ad in owner.rewardAd before
 * notifying.
 */
package app.ads;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.zh.pocket.error.ADError;

import java.util.List;

public class RewardVideoLoadListener implements KsLoadManager.RewardVideoAdListener {
    public final KsRewardVideoAdapter owner;

    public RewardVideoLoadListener(KsRewardVideoAdapter ad) {
        owner = ad;
    }
    @Override
    public void onError(int i, String s) {
        if (owner.listener != null) {
            owner.listener.onFailed(new ADError(i,s));
        }
    }

    @Override
    public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
        // A null or empty list leaves rewardAd unchanged, but onADLoaded is still reported.
        if (list != null && list.size() > 0) {
            owner.rewardAd = list.get(0);
        }
        if (owner.listener != null) {
            owner.listener.onADLoaded();
        }
    }

    @Override
    public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {

    }
}
