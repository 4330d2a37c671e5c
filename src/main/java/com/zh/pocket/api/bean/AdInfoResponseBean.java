package com.zh.pocket.api.bean;

/**
 * Data of the ad/info reply: which ad network (source) serves the ad.
 */
public class AdInfoResponseBean {
    private int source;

    public int getSource() {
        return source;
    }
}
