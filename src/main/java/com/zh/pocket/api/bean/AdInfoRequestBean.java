package com.zh.pocket.api.bean;

/**
 * Body of the ad/info request: the app's ad id and the source tried last (-1 for none).
 */
public class AdInfoRequestBean {
    private String adsense_id;
    private int source;

    public void setAdsense_id(String adsense_id) {
        this.adsense_id = adsense_id;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
