/*
 * Keeps the stored image column for the default layout mode in step with AlbumApplication's column
 * live data whenever settings change. A single shared INSTANCE is registered as the listener.
 */
package startup;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.AppSettings;

public final class SettingSyncListener implements AppSettings.SettingsChangeListener {

    public static final SettingSyncListener INSTANCE = new SettingSyncListener();

    @Override
    public final void onChanged() {
        AlbumApplication app = AlbumApplication.instance;
        AppSettings settings = AppSettings.getInstance();
        AlbumDatabase.LayoutMode mode = AlbumDatabase.LayoutMode.DEFAULT;
        int column = settings.getImageColumn(mode);
        int old = AlbumApplication.columnLiveData.get(mode).getValue();
        // Saving only on a difference avoids redundant writes: a setting of 4 against a live value
        // of 3 saves 4, while 3 against 3 does nothing.
        if (column != old) {
            AlbumApplication.saveImageColumn(mode, column);
        }
    }
}
