// Stand-in for the Baidu Map SDK's SDKInitializer (com.baidu.mapapi, not served): records the
// privacy consent and refuses to initialize without it, as the SDK does; no map service behind it.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean agreePrivacy;
    private static boolean initialized;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static void initialize(Context context) {
        if (!agreePrivacy) {
            throw new IllegalStateException("privacy agreement not set");
        }
        initialized = true;
    }
}
