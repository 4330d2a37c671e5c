/*
 * Builder for PipelineConfig starting from its default instance; both constructors behave the same
 * and ignore the AdProvider passed in.
 */
package config;

import app.ads.AdProvider;

import app.wire.BaseBuilder;

public final class PipelineConfigBuilder extends BaseBuilder<PipelineConfig, PipelineConfigBuilder> {
    public PipelineConfigBuilder() {
        super(PipelineConfig.getDefaultInstance());
    }

    public PipelineConfigBuilder(AdProvider adProvider) {
        super(PipelineConfig.getDefaultInstance());
    }
}
