/*
 * Forwards each native ad event from the platform delegate to the user's listener on the owning
 * NativeAD, and skips the event when no listener is set. Failures drive a single retry: the first
 * failure marks the ad as fallback-requested and starts a new load. Once that flag is set, a later
 * load success also shows the ad at once.
 */
package com.zh.pocket.ads.nativ;

import app.ads.AdUtils;

import android.util.Log;

import com.zh.pocket.error.ADError;

public class ListenerProxy implements NativeADListener {

    public final LoadCallback callback;

    public ListenerProxy(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onADClicked() {
        if (callback.nativeAd.listener != null) callback.nativeAd.listener.onADClicked();
    }

    @Override
    public void onADClosed() {
        if (callback.nativeAd.listener != null) callback.nativeAd.listener.onADClosed();
    }

    @Override
    public void onADExposure() {
        if (callback.nativeAd.listener != null) callback.nativeAd.listener.onADExposure();
    }

    @Override
    public void onADLoaded() {
        if (callback.nativeAd.listener != null) callback.nativeAd.listener.onADLoaded();
        // After a retry, the ad is displayed as soon as it loads, without waiting for a show()
        // call.
        if (NativeAD.isFallbackRequested(callback.nativeAd)) callback.nativeAd.show();
    }

    @Override
    public void onFailed(ADError error) {
        // The first failure triggers one more load; only a second failure reaches the listener.
        if (!NativeAD.isFallbackRequested(callback.nativeAd)){
            Log.d("PocketSdk", AdUtils.newBuilder("原生广告加载失败，加载第二家广告（正常展示广告可忽略）。具体加载失败原因：")
                    .append(error.toString()).toString());
            NativeAD.setFallbackRequested(callback.nativeAd,true);
            callback.nativeAd.loadAD(callback.autoShow);
        }else {
            if (callback.nativeAd.listener != null) callback.nativeAd.listener.onFailed(error);
        }
    }
}
