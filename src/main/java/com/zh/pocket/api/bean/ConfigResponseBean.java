/*
 * Gson-mapped configuration response holding three things: a list of ad sources with their app
 * ids, a launch interval value, and a list of ads. Each ad links an ad id to a source number and
 * that source's own id. Fields are filled through SerializedName, so the JSON keys must match the
 * annotated names, not the Java names.
 */
package com.zh.pocket.api.bean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ConfigResponseBean {
    @SerializedName("ad_source")
    private List<AdSourceDTO> adSource;
    /**
     * Primitive long, so it reads 0 when the key is absent from the JSON.
     */
    @SerializedName("launch_interval_time")
    private long launchIntervalTime;
    @SerializedName("ad")
    private List<AdDTO> ad;

    public List<AdDTO> getAd() {
        return ad;
    }

    public List<AdSourceDTO> getAdSource() {
        return adSource;
    }

    public long getLaunchIntervalTime() {
        return launchIntervalTime;
    }

    public void setAd(List<AdDTO> ad) {
        this.ad = ad;
    }

    public void setAdSource(List<AdSourceDTO> adSource) {
        this.adSource = adSource;
    }

    public void setLaunchIntervalTime(long launchIntervalTime) {
        this.launchIntervalTime = launchIntervalTime;
    }


    /**
     * One ad source pairing an app id with its source number. The boxed source stays null when the
     * key is absent.
     */
    public static class AdSourceDTO {
        @SerializedName("app_id")
        private String appId;
        @SerializedName("source")
        private Integer source;

        public String getAppId() {
            return appId;
        }

        public Integer getSource() {
            return source;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setSource(Integer source) {
            this.source = source;
        }
    }

    /**
     * One ad entry mapping an id to a source number and that source's id. Any of the three stays
     * null when its key is missing.
     */
    public static class AdDTO {
        @SerializedName("id")
        private String id;
        @SerializedName("source")
        private Integer source;
        @SerializedName("source_id")
        private String sourceId;

        public String getId() {
            return id;
        }

        public Integer getSource() {
            return source;
        }

        public String getSourceId() {
            return sourceId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSource(Integer source) {
            this.source = source;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }
    }
}
