/*
 * Builder for ScaleList starting from its default instance; the AdProvider argument is unused.
 */
package config;

import app.ads.AdProvider;

import app.wire.BaseBuilder;

public final class ScaleListBuilder extends BaseBuilder {
    public ScaleListBuilder() {
        super(ScaleList.getDefaultInstance());
    }

    public ScaleListBuilder(AdProvider adProvider) {
        super(ScaleList.getDefaultInstance());
    }
}
