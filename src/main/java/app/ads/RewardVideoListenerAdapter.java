/*
 * Translates each RewardVideoAD callback into the matching call on the owning loader's listener.
 * The listener field is read at every callback, so a listener set after loading still receives
 * later events, and events that arrive while it is null are dropped.
 */
package app.ads;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.zh.pocket.error.ADError;

import java.util.Map;

public class RewardVideoListenerAdapter implements RewardVideoADListener {

    /**
     * Loader whose listener field receives the forwarded events.
     */
    public final RewardVideoAdLoader owner;

    public RewardVideoListenerAdapter(RewardVideoAdLoader owner) {
        this.owner = owner;
    }




    @Override
    public void onADClick() {
        if (owner.listener != null)
        {
            owner.listener.onADClicked();
        }
    }

    @Override
    public void onADClose() {
        if (owner.listener != null)
        {
            owner.listener.onADClosed();
        }
    }

    @Override
    public void onADExpose() {
        if (owner.listener != null)
        {
            owner.listener.onADExposure();
        }
    }

    @Override
    public void onADLoad() {
        if (owner.listener != null)
        {
            owner.listener.onADLoaded();
        }
    }

    @Override
    public void onADShow() {
        if (owner.listener != null)
        {
            owner.listener.onADShow();
        }
    }

    @Override
    public void onError(AdError adError) {
        if (owner.listener != null)
        {
            // The SDK error is copied into an ADError with the same code and message.
            owner.listener.onFailed(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // The reward details in the map are not passed on; the listener only learns that a reward
        // happened.
        if (owner.listener != null)
        {
            owner.listener.onReward();
        }
    }

    @Override
    public void onVideoCached() {
        if (owner.listener != null)
        {
            owner.listener.onVideoCached();
        }
    }

    @Override
    public void onVideoComplete() {
        if (owner.listener != null)
        {
            owner.listener.onVideoComplete();
        }
    }
}
