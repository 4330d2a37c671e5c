/*
 * Turns the result of a multi-permission request into one flag that is true only if every entry in
 * the map was granted, so an empty map also counts as granted. The flag is saved in AppSettings
 * and then handed to the activity's onFirstStart through the activity's handler.
 */
package com.norvalin.tagalbum.ui.activity;

import com.norvalin.tagalbum.AppSettings;

import app.util.CancelableHandler;

import java.util.Map;

public class AllPermissionsHandler implements BaseAppCompatActivity.PermissionCallback{
    public final MainActivity activity;

    public AllPermissionsHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsResult(Map<String, Boolean> result) {
        boolean granted = true;
        for (boolean v : result.values()) {
            if (!v) {
                granted = false;
                break;
            }
        }
        AppSettings.getInstance().setPermissionGranted(granted);
        // A final copy is needed because the lambda cannot capture granted, which the loop
        // reassigns.
        final boolean allGranted = granted;
        CancelableHandler cancelableHandler = activity.handler;
        // The task is wrapped by enqueue and then posted, so onFirstStart runs later on that
        // handler and not inside this callback.
        cancelableHandler.handler.post(cancelableHandler.enqueue(() -> activity.onFirstStart(allGranted)));
    }

    @Override
    public void onSinglePermissionResult(boolean granted) {}
}
