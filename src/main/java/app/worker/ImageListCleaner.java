/*
 * A background pass over a snapshot of the service's timeline. Items whose file is missing are
 * removed from the service. Items with valid coordinates but no address get a nearby known
 * location applied or, if that fails and the app is online, an address lookup. The copy time and
 * the whole pass are both logged from the same start time.
 */
package app.worker;

import android.text.TextUtils;
import android.util.Log;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.service.MainService;

import app.ads.LogUtils;
import app.util.AppUtils;
import app.util.ThumbnailFileUtils;

import album.model.MediaItem;

import java.util.ArrayList;

public class ImageListCleaner extends Thread {

    public final MainService service;

    public ImageListCleaner(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        MainService service = this.service;
        long now = System.currentTimeMillis();
        // Iterating a copy lets removeImage change service.timeline during the loop.
        ArrayList<MediaItem> list = new ArrayList<>(service.timeline);
        LogUtils.logElapsed(now, new StringBuilder("copy image list cost: "), "ms", "performance");
        for (int i = 0; i < list.size(); i++) {
            MediaItem item = list.get(i);
            if (!ThumbnailFileUtils.isFileExists(item.path)) {
                Log.d("MainService", "image not exist, delete: " + item.path);
                int count = service.timeline.size();
                service.removeImage(item, false, false);
                // A size change means the item was really removed. Dropping it from the copy and
                // stepping i back keeps the next item from being skipped: with [a, b, c] and a
                // removed, i goes to -1 and then 0, so b is checked.
                if (service.timeline.size() != count) {
                    list.remove(i);
                    i--;
                }
            } else {
                float lat = item.latitude;
                float lng = item.longitude;
                // Items whose latitude and longitude are both zero are skipped before any location
                // work.
                if (lat == 0 && lng == 0) {
                    continue;
                }
                if (AppUtils.isValidLatLng(lat, lng) && TextUtils.isEmpty(item.address)) {
                    boolean status;
                    synchronized (service.locationRevises) {
                        status = AppUtils.applyNearbyLocation(item, service.locationRevises);
                    }
                    if (!status && AlbumApplication.instance.online) {
                        service.queryAddress(item);
                    }
                }
            }
        }
        LogUtils.logElapsed(now, new StringBuilder("delay image list operation cost: "), "ms", "performance");
    }
}
