package com.zh.pocket.ads.reward_video;

import com.zh.pocket.error.ADError;

/**
 * Events of a reward video ad; onReward means the reward was earned.
 */
public interface RewardVideoADListener {
    void onADClicked();

    void onADClosed();

    void onADExposure();

    void onADLoaded();

    void onADShow();

    void onFailed(ADError error);

    void onReward();

    void onSkippedVideo();

    void onSuccess();

    void onVideoCached();

    void onVideoComplete();
}
