/*
 * Builder for DetectorConfig that always starts from its default instance; the AdProvider argument
 * is ignored.
 */
package config;

import app.wire.BaseBuilder;

import app.ads.AdProvider;

public final class DetectorConfigBuilder extends BaseBuilder {
    public DetectorConfigBuilder() {
        super(DetectorConfig.getDefaultInstance());
    }

    public DetectorConfigBuilder(AdProvider tag) {
        super(DetectorConfig.getDefaultInstance());
    }
}
