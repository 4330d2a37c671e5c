/*
 * Handles the reply to a banner's "ad/info" request. It records the returned source on the
 * BannerAD, picks the platform banner class for that source, looks up that platform's slot id, and
 * loads the banner into the container. The platform banner's events go to a ListenerForwarder that
 * reaches the BannerAD, container and retry flag through this callback. Problems reach the
 * BannerAD's listener as REQUEST_ERROR or NO_PLATFORM_AD_ID.
 */
package com.zh.pocket.ads.banner;

import app.ads.AdConfigCache;
import app.ads.BannerAd;
import app.ads.BannerAdType3;
import app.ads.ExpressBannerAd;
import app.ads.QrDecoderFactory;
import app.ads.UnifiedBannerAd;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zh.pocket.api.RequestCallback;
import com.zh.pocket.api.bean.AdInfoResponseBean;
import com.zh.pocket.error.ADError;

/**
 * 拿到Banner广告id回调
 */
public class AdInfoCallback implements RequestCallback<AdInfoResponseBean> {
    public final BannerAD ad;
    public final ViewGroup group;
    public final Boolean retry;

    public AdInfoCallback(BannerAD ad, final ViewGroup group, final Boolean retry) {
        this.ad = ad;
        this.group = group;
        this.retry = retry;
    }

    @Override
    public void onSuccess(AdInfoResponseBean data) {
        // A cleared activity reference is treated like a missing response: nothing loads and the
        // listener gets REQUEST_ERROR.
        if (data == null || ad.activityRef.get() == null) {
            if (ad.listener != null) ad.listener.onFailed(ADError.REQUEST_ERROR);
            return;
        }
        // The stored source is sent back by the BannerAD's next "ad/info" request.
        BannerAD.setSource(ad, data.getSource());
        // Creates the shared QrDecoderFactory at most once: the outer check skips the lock once it
        // is set, and the inner check stops two threads that both saw null from each creating one.
        if (QrDecoderFactory.instance == null) {
            synchronized (QrDecoderFactory.class) {
                if (QrDecoderFactory.instance == null) {
                    QrDecoderFactory.instance = new QrDecoderFactory(0);
                }
            }
        }
        int source = data.getSource();
        Activity activity = ad.activityRef.get();
        String platformAdId = AdConfigCache.getPlatformAdId(ad.placementId, source);
        // 按来源创建对应平台的 banner, 无平台广告位id时为空
        BannerAd banner;
        // Without a platform slot id nothing is built; otherwise source 1 gives UnifiedBannerAd, 3
        // gives BannerAdType3, and any other value, for example 2 or 5, gives ExpressBannerAd.
        if (TextUtils.isEmpty(platformAdId)) {
            banner = null;
        } else if (source == 1) {
            banner = new UnifiedBannerAd(activity, platformAdId);
        } else if (source == 3) {
            banner = new BannerAdType3(activity, platformAdId);
        } else {
            banner = new ExpressBannerAd(activity, platformAdId);
        }
        if (banner != null) {
            // The listener is attached before loadAD, so events raised while loading reach the
            // forwarder.
            banner.setBannerADListener(new ListenerForwarder(this));
            banner.loadAD(group);
        } else {
            if (ad.listener != null) ad.listener.onFailed(ADError.NO_PLATFORM_AD_ID);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        if (ad.listener != null) ad.listener.onFailed(ADError.REQUEST_ERROR);
    }
}
