// Stand-in for Huawei HMS Analytics (com.huawei.hms:hianalytics, not served): the entry point that
// hands out the app's analytics instance. Nothing is reported anywhere.
package com.huawei.hms.analytics;

import android.content.Context;

public class HiAnalytics {
    private static HiAnalyticsInstance instance;

    public static synchronized HiAnalyticsInstance getInstance(Context context) {
        if (instance == null) {
            instance = new HiAnalyticsInstance();
        }
        return instance;
    }
}
