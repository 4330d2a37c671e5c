package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu Map SDK's initializer. As in the SDK, nothing works before the user's
 * privacy consent has been given and initialize has run: initialize refuses without consent, and
 * the stand-in geocoder refuses without initialize.
 */
public class SDKInitializer {
    private static boolean agreed;
    private static Context context;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreed = agree;
    }

    public static void initialize(Context context) {
        if (!agreed) {
            throw new IllegalStateException("Baidu map SDK: privacy consent not given");
        }
        SDKInitializer.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}
