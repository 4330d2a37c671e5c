package com.zh.pocket.utils;

/**
 * Receives the app's foreground/background changes from PocketSdk. The SDK copy shows no action
 * taken on them, so nothing is done.
 */
public class ActivityFrontBackProcessor {
    public static void handleForegroundChange(boolean isForeground) {
    }
}
