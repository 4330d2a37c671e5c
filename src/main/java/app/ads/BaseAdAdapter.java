/*
 * Holds the state shared by reward-video adapters: the constructor stores the activity, placement
 * id and server-verify flag, and setRewardVideoADListener stores the callback that subclasses call
 * when the ad SDK reports events.
 */
package app.ads;

import android.app.Activity;

import com.zh.pocket.ads.reward_video.RewardVideoADListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BaseAdAdapter implements OcrOptionClickListener2 {
    public RewardVideoADListener listener;
    public Reference<Activity> activityRef;
    public String placementId;
    public boolean serverVerify;

    public BaseAdAdapter(Activity activity, String str, boolean z) {
        // The activity is held weakly so the adapter does not keep a finished activity alive;
        // subclasses check get() for null before each use.
        this.activityRef = new WeakReference<>(activity);
        this.placementId = str;
        this.serverVerify = z;
    }

    @Override
    public void setRewardVideoADListener(RewardVideoADListener rewardVideoADListener) {
        this.listener = rewardVideoADListener;
    }
}
