/*
 * Runnable with two jobs, chosen by kind. Kind 0 turns a selected view-mode position into a
 * main-screen mode switch and logs an analytics event. Any other kind updates the startup
 * migration progress dialog, creating it on first use and closing it at 100. The position field
 * holds a spinner position for kind 0 and a progress value for the other kind.
 */
package app.async;

import com.norvalin.tagalbum.ui.activity.MainActivity;
import com.norvalin.tagalbum.ui.activity.StartupActivity;

import album.model.FolderType;
import app.ads.LogUtils;
import store.AgreementStatusStore;
import app.util.AppUtils;

public final class ViewSelectionRunnable implements Runnable {

    public final int kind;
    public final Object owner;
    public final int position;

    public ViewSelectionRunnable(Object owner, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity.ViewModeSelectedListener listener = (MainActivity.ViewModeSelectedListener) this.owner;
                int position = this.position;
                // The position indexes the array from getFormatsSeven, and that entry is turned
                // into a mode number from 0 to 6 by ordinalOf. A position outside the array fails
                // here.
                int mode = AgreementStatusStore.ordinalOf(LogUtils.getFormatsSeven()[position]);
                FolderType folderType = null;
                MainActivity activity;
                int viewMode;
                // Each mode maps to a different switchMode code. For example, mode 4 logs ViewTag
                // and calls switchMode(3, null).
                switch (mode) {
                    // Mode 0 is the only mode that logs no event.
                    case 0:
                        activity = listener.outer;
                        viewMode = 1;
                        break;
                    case 1:
                        AppUtils.logEvent("ViewLocation", null);
                        activity = listener.outer;
                        viewMode = 2;
                        // Only the location mode passes a folder type; the other modes pass null.
                        folderType = FolderType.FOLDER_COUNTRY;
                        break;
                    case 2:
                        AppUtils.logEvent("ViewPerson", null);
                        activity = listener.outer;
                        viewMode = 8;
                        break;
                    case 3:
                        AppUtils.logEvent("ViewStory", null);
                        activity = listener.outer;
                        viewMode = 9;
                        break;
                    case 4:
                        AppUtils.logEvent("ViewTag", null);
                        activity = listener.outer;
                        viewMode = 3;
                        break;
                    case 5:
                        AppUtils.logEvent("ViewEvent", null);
                        activity = listener.outer;
                        viewMode = 4;
                        break;
                    case 6:
                        AppUtils.logEvent("ViewFolder", null);
                        activity = listener.outer;
                        viewMode = 5;
                        break;
                    // An unknown mode returns without switching.
                    default:
                        return;
                }
                activity.switchMode(viewMode, folderType);
                return;
            }
            default: {
                StartupActivity.SplashLoadCallback callback = (StartupActivity.SplashLoadCallback) this.owner;
                int progress = this.position;
                StartupActivity activity = callback.outer;
                // The dialog is created on the first progress update, so callers need not show it
                // beforehand.
                if (activity.migrationDialog == null) {
                    StartupActivity.showMigrationDialog(activity);
                }

                // Values above 100 are clamped; for example, 130 sets the bar to 100 and then
                // dismisses the dialog below.
                callback.outer.migrationDialog.setProgress(Math.min(progress, 100));
                if (progress >= 100) {
                    callback.outer.migrationDialog.dismiss();
                }
                return;
            }
        }
    }

}
