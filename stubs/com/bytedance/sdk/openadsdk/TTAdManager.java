// Stand-in for the Pangle / ByteDance CSJ ad SDK (com.bytedance.sdk.openadsdk), which is not served here:
// the ad manager, which only hands out the loader.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
