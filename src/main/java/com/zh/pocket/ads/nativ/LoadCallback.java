/*
 * Handles the server's ad-info reply for a NativeAD: it records the returned source, looks up a
 * platform ad id for the placement and that source, builds the matching native delegate and starts
 * its load with a ListenerProxy attached. A request error, a missing response, a collected
 * Activity or a missing platform id each end in onFailed on the user's listener, with no retry.
 */
package com.zh.pocket.ads.nativ;

import app.ads.AdConfigCache;
import app.ads.NativeAdApi;
import app.ads.NativeExpressAd;
import app.ads.NativeExpressAd2;
import app.ads.PlaceholderAd;
import app.ads.Statement;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zh.pocket.api.RequestCallback;
import com.zh.pocket.api.bean.AdInfoResponseBean;
import com.zh.pocket.error.ADError;

import java.util.Objects;

public class LoadCallback implements RequestCallback<AdInfoResponseBean> {
    public final NativeAD nativeAd;
    public final Boolean autoShow;


    @Override
    public void onSuccess(AdInfoResponseBean bean) {
        // The Activity is read through activityRef, so it may already be gone when the reply
        // arrives; a null bean or a null Activity is reported as REQUEST_ERROR.
        if (bean == null || nativeAd.activityRef.get() == null) {
            if (nativeAd.listener != null) nativeAd.listener.onFailed(ADError.REQUEST_ERROR);
            return;
        }
        NativeAD.setSource(nativeAd,bean.getSource());
        // Double-checked locking creates the shared Statement only once, even if replies arrive on
        // several threads.
        if (Statement.instance == null) {
            synchronized (Statement.class) {
                if (Statement.instance == null) {
                    Statement.instance = new Statement();
                }
            }
        }
        Object loader = Statement.instance.delegate;
        int source = bean.getSource();
        Activity activity = nativeAd.activityRef.get();
        ViewGroup container = nativeAd.container;
        // Throws NullPointerException if the shared Statement's delegate field is null, which ends
        // this callback before any ad is built.
        Objects.requireNonNull(loader);
        String platformAdId = AdConfigCache.getPlatformAdId(nativeAd.placementId, source);
        NativeAdApi delegate;
        // TextUtils.isEmpty treats a null id and an empty id alike; sources 1 and 3 get their own
        // classes, and every other value, including -1, falls through to NativeExpressAd.
        if (TextUtils.isEmpty(platformAdId)) {
            delegate = null;
        } else if (source == 1) {
            delegate = new NativeExpressAd2(activity, platformAdId, container);
        } else if (source == 3) {
            delegate = new PlaceholderAd(activity, platformAdId, container);
        } else {
            delegate = new NativeExpressAd(activity, platformAdId, container);
        }
        NativeAD.setDelegate(nativeAd,delegate);
        if (NativeAD.getDelegate(nativeAd) != null) {
            NativeAD.getDelegate(nativeAd).setNativeADListener(new ListenerProxy(this));
            NativeAD.getDelegate(nativeAd).loadAD();
        } else {
            if (nativeAd.listener != null) nativeAd.listener.onFailed(ADError.NO_PLATFORM_AD_ID);
        }
    }

    public LoadCallback(NativeAD nativeAd, Boolean autoShow) {
        this.nativeAd = nativeAd;
        this.autoShow = autoShow;
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (nativeAd.listener != null) nativeAd.listener.onFailed(ADError.REQUEST_ERROR);
    }
}
