/*
 * Interface for a reward video ad that can be loaded, shown, destroyed and given a listener.
 */
package app.ads;

import com.zh.pocket.ads.reward_video.RewardVideoADListener;

public interface OcrOptionClickListener2 {
    void showAD();

    void loadAD(Boolean isinit);

    void destroy();

    void setRewardVideoADListener(RewardVideoADListener listener);
}
