/*
 * Reacts to a settings change by switching the service's date field. When the service is not
 * suspended and the photo-date setting differs from useTakenTime, it sets dateTaken on each
 * timeline item from one of two item fields and re-sorts the timeline. It then notifies scan
 * listeners, rebuilds the statistics from every item and starts a StatUploader for the indexer.
 */
package app.worker;

import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.service.MainService;

import app.footprint.FootprintRankCallback;
import app.footprint.StatUploader;

import album.model.MediaItem;

import java.util.Collections;

public final class ServiceStateListener implements AppSettings.SettingsChangeListener {

    public final MainService service;

    public ServiceStateListener(MainService service) {
        this.service = service;
    }

    @Override
    public final void onChanged() {
        MainService service = this.service;
        if (service.suspended) {
            return;
        }

        boolean newValue = AppSettings.getInstance().isShowPhotoDate();
        if (service.useTakenTime == newValue) {
            return;
        }

        service.useTakenTime = newValue;
        // The flag is set before the timeline is rewritten, so a further change event arrives
        // while suspended and returns at the first check.
        service.suspended = true;

        synchronized (service.timeline) {
            for (MediaItem item : service.timeline) {
                item.dateTaken = newValue ? item.modifiedTime : item.size;
            }
            Collections.sort(service.timeline, new MediaItem.DateTakenComparator(true));
        }

        for (MainService.ScanListener listener : service.getListenersCopy()) {
            listener.onStateChanged();
        }

        // Statistics are reset and seeded with offset and limit from the country and city counts,
        // then each item is passed back through updateStatistics under the timeline lock.
        service.statistics.reset();

        service.statistics.offset = service.countries.size() - 1;
        service.statistics.limit = service.cities.size();

        synchronized (service.timeline) {
            for (MediaItem item : service.timeline) {
                service.updateStatistics(item);
            }
        }

        FootprintRankCallback fpIndexer = service.indexer;
        fpIndexer.mRetry = true;
        fpIndexer.mRankListener = service;
        new StatUploader(fpIndexer).start();
    }
}
