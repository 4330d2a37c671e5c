/*
 * Handles the result of a single permission request made for a StoryEditDialog: a refusal shows
 * the audio_record_permission_not_granted alert in the dialog's context, and a grant does nothing.
 */
package app.dialog;

import app.util.AppUtils;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.BaseAppCompatActivity;

import java.util.Map;

public class AudioPermissionCallback implements BaseAppCompatActivity.PermissionCallback {
    public final StoryEditDialog host;

    public AudioPermissionCallback(StoryEditDialog storyEditDialog) {
        this.host = storyEditDialog;
    }

    @Override // com.norvalin.tagalbum.ui.activity.BaseAppCompatActivity.PermissionCallback
    public void onPermissionsResult(Map map) {
    }

    @Override // com.norvalin.tagalbum.ui.activity.BaseAppCompatActivity.PermissionCallback
    public void onSinglePermissionResult(boolean granted) {
        // Only a refusal leads to the alert; a granted result returns without any action.
        if (!granted) {
            AppUtils.showAlertDialog(this.host.context, 0, R.string.audio_record_permission_not_granted, false);
        }
    }
}
