// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which is not served here:
// the video play settings.
package com.kwad.sdk.api;

public final class KsVideoPlayConfig {
    public static final class Builder {
        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
