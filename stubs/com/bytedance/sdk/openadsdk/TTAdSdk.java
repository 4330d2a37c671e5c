// Stand-in for the Pangle / ByteDance CSJ ad SDK (com.bytedance.sdk.openadsdk), which is not served here:
// only the members the app's Pocket ad adapters call. It never fills an ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /** No SDK to start: init reports a failure, which the app ignores. */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        if (callback != null) {
            callback.fail(4000, "ad SDK not available");
        }
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
