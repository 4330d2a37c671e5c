// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which is not served here:
// only the members the app's Pocket ad adapters call. It never fills an ad.
package com.kwad.sdk.api;

import android.content.Context;

public final class KsAdSDK {
    /** No SDK to start. */
    public static void init(Context context, SdkConfig config) {
    }

    public static KsLoadManager getLoadManager() {
        return new KsLoadManager();
    }
}
