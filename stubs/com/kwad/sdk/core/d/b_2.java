// Stand-in for the Kuaishou ad SDK's internal logger (com.kwad.sdk.core.d.b, not served); only d(tag, msg), which
// app.ads.LogUtils.logFlag and app.ads.AppUtils.logDebugKwad call. It writes to the Android log.
package com.kwad.sdk.core.d;

import android.util.Log;

public class b_2 {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
