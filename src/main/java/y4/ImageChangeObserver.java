package y4;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.service.LiteService;

import app.util.AppUtils;

/**
 * Watches MediaStore's images for LiteService. A change is announced as NEW_IMAGE, which the main
 * process answers with a rescan; while LiteService is not connected to MainService it rescans
 * itself.
 */
public class ImageChangeObserver extends ContentObserver {
    public ImageChangeObserver() {
        super(new Handler(Looper.getMainLooper()));
    }

    @Override
    public void onChange(boolean selfChange) {
        Log.d("ImageChangeObserver", "media store images changed");
        LiteService service = AlbumApplication.instance.getLiteService(null, false);
        if (service != null && !service.connected) {
            service.scanImages(true);
        } else {
            AppUtils.sendBroadcastAction("com.norvalin.tagalbum.action.NEW_IMAGE");
        }
    }
}
