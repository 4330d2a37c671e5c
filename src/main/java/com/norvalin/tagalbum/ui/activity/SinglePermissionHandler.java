/*
 * Reacts only to a single-permission result. When that permission is granted, the activity's scan
 * is restarted; a denial or a multi-permission result does nothing.
 */
package com.norvalin.tagalbum.ui.activity;

import java.util.Map;

public class SinglePermissionHandler implements BaseAppCompatActivity.PermissionCallback{
    public final MainActivity activity;

    public SinglePermissionHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsResult(Map<String, Boolean> result) {}

    @Override
    public void onSinglePermissionResult(boolean granted) {
        if (granted) {
            MainActivity.restartScan(activity);
        }
    }
}
