package config;

import app.ads.AdProvider;

import s0.l1_2;

public final class PipelineConfigBuilder extends l1_2<PipelineConfig, PipelineConfigBuilder> {
    public PipelineConfigBuilder() {
        super(PipelineConfig.getDefaultInstance());
    }

    public PipelineConfigBuilder(AdProvider adProvider) {
        super(PipelineConfig.getDefaultInstance());
    }
}
