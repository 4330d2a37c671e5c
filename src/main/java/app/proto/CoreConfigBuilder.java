package app.proto;

import app.ads.AdProvider;

public final class CoreConfigBuilder extends AbstractBuilder {

    public CoreConfigBuilder() {
        super(ClientMetrics.getDefaultInstance());
    }

    public CoreConfigBuilder(AdProvider adProvider) {
        super(ClientMetrics.getDefaultInstance());
    }
}
