// Stand-in for Huawei HMS Core's logger (com.huawei.hms.support.log.HMSLog, not served); only i(tag, msg), which
// app.ads.AppUtils.logInfoHms calls. It writes to the Android log.
package com.huawei.hms.support.log;

import android.util.Log;

public class HMSLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
