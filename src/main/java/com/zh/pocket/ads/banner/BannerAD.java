/*
 * A public banner that asks the server which platform to show by posting its placement id and last
 * known source to "ad/info". AdInfoCallback acts on the reply. source stays -1 until a reply sets
 * it, and fallback records whether a second load has already been tried after a failure.
 */
package com.zh.pocket.ads.banner;

import app.ads.BannerAd;
import app.ads.HttpRequester;

import android.app.Activity;
import android.view.ViewGroup;

import com.zh.pocket.api.bean.AdInfoRequestBean;

public class BannerAD extends BannerAd {
    /**
     * banner广告 对外使用
     *
     * @param activity
     * @param placementId banner广告的广告位id
     */
    public BannerAD(Activity activity, String placementId) {
        super(activity, placementId);
    }


    /**
     * Sent as -1 in the first request, then the source from the latest reply.
     */
    private int source = -1;
    private boolean fallback = false;

    /** 记录广告来源 */
    public static int setSource(BannerAD ad, int source) {
        ad.source = source;
        return source;
    }

    /** 是否已加载过第二家广告 */
    public static boolean isFallback(BannerAD ad) {
        return ad.fallback;
    }

    public static boolean setFallback(BannerAD ad, boolean fallback) {
        ad.fallback = fallback;
        return fallback;
    }

    @Override
    public void loadAD(ViewGroup group) {
        // Loads without the retry flag set.
        loadAD(group, false);
    }

    public void loadAD(ViewGroup group, Boolean retry) {
        AdInfoRequestBean bean = new AdInfoRequestBean();
        bean.setAdsense_id(placementId);
        bean.setSource(source);
        HttpRequester.getInstance().request("ad/info", bean, new AdInfoCallback(this, group, retry));
    }

    public void destroy() {

    }
}
