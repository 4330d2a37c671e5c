// Stand-in for the Tencent GDT / Youlianghui ad SDK (com.qq.e), which is not served here:
// the reward video. Loading answers, on the main thread, onError with "no ad"; nothing is ever shown.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new AdError(AdError.NO_AD, "no ad"));
            }
        });
    }

    public boolean hasShown() {
        return false;
    }

    public void showAD() {
    }
}
