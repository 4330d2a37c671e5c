/*
 * Builder for ClientMetrics: both constructors start BaseBuilder from the ClientMetrics default
 * instance, and ClientMetrics.dynamicMethod creates one with a null argument.
 */
package app.proto;

import app.wire.BaseBuilder;
import app.ads.AdProvider;

public final class CoreConfigBuilder extends BaseBuilder {

    public CoreConfigBuilder() {
        super(ClientMetrics.getDefaultInstance());
    }

    public CoreConfigBuilder(AdProvider adProvider) {
        super(ClientMetrics.getDefaultInstance());
    }
}
