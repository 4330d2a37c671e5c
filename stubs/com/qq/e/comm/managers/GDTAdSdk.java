// Stand-in for the Tencent GDT / Youlianghui ad SDK (com.qq.e), which is not served here:
// only the members the app's Pocket ad adapters call. It never fills an ad.
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
    /** No SDK to start. */
    public static void init(Context context, String appId) {
    }
}
