/*
 * Passes a platform banner's events to the BannerAD's own listener, doing nothing when no listener
 * is set. On the first failure it marks fallback and loads again through the same BannerAD,
 * container and retry flag. Any later failure goes to the listener.
 */
package com.zh.pocket.ads.banner;

import android.util.Log;

import com.zh.pocket.error.ADError;

public class ListenerForwarder implements BannerADListener {
    public final AdInfoCallback callback;

    public ListenerForwarder(AdInfoCallback ac) {
        this.callback = ac;
    }

    @Override
    public void onADClicked() {
        if (callback.ad.listener != null) callback.ad.listener.onADClicked();
    }

    @Override
    public void onADClosed() {
        if (callback.ad.listener != null) callback.ad.listener.onADClosed();
    }

    @Override
    public void onADExposure() {
        if (callback.ad.listener != null) callback.ad.listener.onADExposure();
    }

    @Override
    public void onFailed(ADError error) {
        // The flag is set before reloading, so a failure of the second load goes to the listener
        // instead of starting a third.
        if (!BannerAD.isFallback(callback.ad)) {
            // 走保底
            Log.d("PocketSdk", "Banner广告加载失败，加载第二家广告（正常展示广告可忽略）。具体加载失败原因：" + error.toString());
            BannerAD.setFallback(callback.ad, true);
            // The new request carries the source stored from the previous reply.
            callback.ad.loadAD(callback.group, callback.retry);
        } else {
            // 走最终型
            if (callback.ad.listener != null) callback.ad.listener.onFailed(error);
        }
    }

    @Override
    public void onSuccess() {
        if (callback.ad.listener != null) callback.ad.listener.onSuccess();
    }
}
