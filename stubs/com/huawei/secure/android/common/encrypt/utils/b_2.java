// Stand-in for the Huawei secure-encrypt library's internal logger (com.huawei.secure.android.common.encrypt.utils.b,
// not served); only b(tag, msg), which app.ads.AppUtils.logEncryptedHuawei calls. It writes to the Android log.
package com.huawei.secure.android.common.encrypt.utils;

import android.util.Log;

public class b_2 {
    public static void b(String tag, String msg) {
        Log.e(tag, msg);
    }
}
