/*
 * Generates a thumbnail of the given size for one image and logs the result returned by the
 * utility.
 */
package task;

import app.database.AlbumDatabaseHelper;
import app.util.ThumbnailFileUtils;

import android.text.TextUtils;
import android.util.Log;

import album.model.MediaItem;

import event.EventBus;

public class GenThumbnailTask implements EventBus.Task {
    private static final String TAG = "GenThumbnailTask";

    public final MediaItem image;
    public final int size;

    public GenThumbnailTask(MediaItem image, int size) {
        this.image = image;
        this.size = size;
    }

    @Override
    public void doWork() {
        Log.d(TAG, "thumbnail generated: " + ThumbnailFileUtils.generateThumbnail(image, null, size, true));

        // The thumbnail path is kept in the nameFormat field. It is filled in and saved only when
        // empty, so an existing path is not rewritten.
        if (TextUtils.isEmpty(image.nameFormat)) {
            image.nameFormat = ThumbnailFileUtils.getThumbnailPath(image);
            AlbumDatabaseHelper.getInstance().updateThumb(image);
        }
    }

}
