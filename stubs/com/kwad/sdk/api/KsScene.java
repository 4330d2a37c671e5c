// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which is not served here:
// the ad request (placement id and ad count).
package com.kwad.sdk.api;

public final class KsScene {
    public static final class Builder {
        public Builder(long posId) {
        }

        public Builder adNum(int count) {
            return this;
        }

        public KsScene build() {
            return new KsScene();
        }
    }
}
