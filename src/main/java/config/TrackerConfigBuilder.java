package config;

import app.ads.AdProvider;

import s0.l1_2;

public final class TrackerConfigBuilder extends l1_2 {
    public TrackerConfigBuilder() {
        super(TrackerConfig.getDefaultInstance());
    }

    public TrackerConfigBuilder(AdProvider adProvider) {
        super(TrackerConfig.getDefaultInstance());
    }
}
