/*
 * Computes the MD5 digest of one media file on the event bus worker and stores it in the item's
 * mimeType field. It then saves the digest to the database and registers the item in the main
 * service's imagesByMd5 index under that digest.
 */
package task;

import app.database.AlbumDatabaseHelper;
import app.util.AppUtils;
import app.util.ThumbnailFileUtils;

import android.text.TextUtils;
import android.util.Log;

import album.model.MediaItem;

import com.norvalin.tagalbum.service.MainService;

import event.EventBus;

public class CalcImageMd5Task implements EventBus.Task {
    private static final String TAG = "CalcImageMd5Task";

    public final MediaItem image;

    public CalcImageMd5Task(MediaItem image) {
        this.image = image;
    }

    @Override
    public void doWork() {
        Log.d(TAG, "doWork");
        image.mimeType = ThumbnailFileUtils.getFileMd5(image.path);
        Log.d(TAG, "calc md5 for image " + image.mediaId + ": " + image.mimeType);

        // An empty digest means the file could not be hashed, so neither the database nor the
        // index is touched.
        if (!TextUtils.isEmpty(image.mimeType)) { // valid file
            AlbumDatabaseHelper.getInstance().updateMd5Hash(image.mediaId, image.mimeType);
            MainService mainService = AppUtils.getMainService();

            MediaItem image = this.image;
            synchronized (mainService.imagesByMd5) {
                mainService.imagesByMd5.put(image.mimeType, image);
            }
        }
    }

}
