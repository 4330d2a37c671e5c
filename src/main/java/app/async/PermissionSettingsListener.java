/*
 * Dialog callback for MainActivity. Whichever button is reported, it opens the system app-details
 * settings page for this app's package, and the result callback does nothing.
 */
package app.async;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.norvalin.tagalbum.ui.activity.MainActivity;

import app.ads.AdUtils;
import app.util.AppUtils;

public class PermissionSettingsListener implements AppUtils.DialogCallback {

    public final MainActivity activity;

    public PermissionSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int button) {
        String pkg = activity.getPackageName();
        // For a package x the URI reads package:x, the form that
        // ACTION_APPLICATION_DETAILS_SETTINGS takes as its data.
        Uri packageUri = Uri.parse(AdUtils.newBuilder("package:").append(pkg).toString());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        activity.startActivity(intent);
    }

    @Override
    public void onResult(boolean success) {
    }
}
