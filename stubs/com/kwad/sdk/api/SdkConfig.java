// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which is not served here:
// the init settings builder; the settings are not used.
package com.kwad.sdk.api;

public final class SdkConfig {
    public static final class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
