/*
 * Builder for TrackerConfig starting from its default instance; the AdProvider argument is unused.
 */
package config;

import app.ads.AdProvider;

import app.wire.BaseBuilder;

public final class TrackerConfigBuilder extends BaseBuilder {
    public TrackerConfigBuilder() {
        super(TrackerConfig.getDefaultInstance());
    }

    public TrackerConfigBuilder(AdProvider adProvider) {
        super(TrackerConfig.getDefaultInstance());
    }
}
