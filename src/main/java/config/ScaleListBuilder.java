package config;

import app.ads.AdProvider;

import s0.l1_2;

public final class ScaleListBuilder extends l1_2 {
    public ScaleListBuilder() {
        super(ScaleList.getDefaultInstance());
    }

    public ScaleListBuilder(AdProvider adProvider) {
        super(ScaleList.getDefaultInstance());
    }
}
