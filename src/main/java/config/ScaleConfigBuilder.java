/*
 * Builder for ScaleConfig starting from its default instance; the AdProvider argument is unused.
 */
package config;

import app.ads.AdProvider;

import app.wire.BaseBuilder;

public final class ScaleConfigBuilder extends BaseBuilder {
    public ScaleConfigBuilder() {
        super(ScaleConfig.getDefaultInstance());
    }

    public ScaleConfigBuilder(AdProvider adProvider) {
        super(ScaleConfig.getDefaultInstance());
    }
}
