package com.zh.pocket.api.bean;

/**
 * Body of the medium/config request.
 */
public class ConfigRequestBean {
    private final String chl_type;

    public ConfigRequestBean(String chlType) {
        this.chl_type = chlType;
    }
}
