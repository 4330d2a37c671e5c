package config;

import s0.l1_2;

import wire.BuilderTag;

public final class DetectorConfigBuilder extends l1_2 {
    public DetectorConfigBuilder() {
        super(DetectorConfig.getDefaultInstance());
    }

    public DetectorConfigBuilder(BuilderTag tag) {
        super(DetectorConfig.getDefaultInstance());
    }
}
