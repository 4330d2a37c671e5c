package config;

import app.ads.AdProvider;

import s0.l1_2;

public final class ScaleConfigBuilder extends l1_2 {
    public ScaleConfigBuilder() {
        super(ScaleConfig.getDefaultInstance());
    }

    public ScaleConfigBuilder(AdProvider adProvider) {
        super(ScaleConfig.getDefaultInstance());
    }
}
