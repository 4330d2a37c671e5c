/*
 * Public native ad that starts a load by posting the placement id and the last known source to the
 * ad/info endpoint, with a LoadCallback handling the reply. The static accessors let LoadCallback
 * and ListenerProxy set the source, the created delegate and the one-shot fallback flag. show and
 * destroy are passed to the delegate once it exists and do nothing before that.
 */
package com.zh.pocket.ads.nativ;

import app.ads.BaseNativeAd;
import app.ads.HttpRequester;
import app.ads.NativeAdApi;

import android.app.Activity;
import android.view.ViewGroup;

import com.zh.pocket.api.bean.AdInfoRequestBean;

public class NativeAD extends BaseNativeAd {
    /**
     * Holds -1 until a reply sets it, so a retried request sends the source returned by the
     * previous reply.
     */
    private int source = -1;
    private NativeAdApi delegate;
    private boolean fallbackRequested = false;

    public NativeAD(Activity activity, String placementId, ViewGroup container) {
        super(activity, placementId, container);
    }

    public static int setSource(NativeAD ad, int source) {
        ad.source = source;
        return source;
    }

    public static NativeAdApi getDelegate(NativeAD ad) {
        return ad.delegate;
    }

    public static NativeAdApi setDelegate(NativeAD ad, NativeAdApi delegate) {
        ad.delegate = delegate;
        return delegate;
    }

    public static boolean setFallbackRequested(NativeAD ad, boolean fallbackRequested) {
        ad.fallbackRequested = fallbackRequested;
        return fallbackRequested;
    }

    public static boolean isFallbackRequested(NativeAD ad) {
        return ad.fallbackRequested;
    }

    @Override
    public void destroy() {
        if (delegate != null) delegate.destroy();
    }

    @Override
    public void loadAD() {
        loadAD(false);
    }

    public void loadAD(Boolean isImmediately) {
        final AdInfoRequestBean params = new AdInfoRequestBean();
        params.setAdsense_id(placementId);
        params.setSource(source);
        HttpRequester.getInstance().request("ad/info", params, new LoadCallback(this, isImmediately));
    }

    @Override
    public void show() {
        if (delegate != null) delegate.show();
    }
}
