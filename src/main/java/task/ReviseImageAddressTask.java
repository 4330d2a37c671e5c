/*
 * Spreads one image's corrected spot and address to the other images of the same location group
 * that lie within distance 10 of it. Both the in-memory items and their t_image_info rows are
 * updated.
 */
package task;

import app.database.AlbumDatabaseHelper;
import app.util.AppUtils;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import album.model.Folder;
import album.model.MediaItem;

import event.EventBus;

public class ReviseImageAddressTask implements EventBus.Task {
    private static final String TAG = "ReviseImageAddressTask";

    public final float latitude;
    public final float longitude;
    public int groupId;
    public int spotId;
    public final String address;

    /**
     * Coordinates, ids and address are copied at construction, so later edits to the source image
     * do not change what this task writes.
     */
    public ReviseImageAddressTask(MediaItem image) {
        this.latitude = image.latitude;
        this.longitude = image.longitude;
        this.groupId = image.districtId;
        this.spotId = image.spotId;
        this.address = image.address;
    }

    @Override
    public void doWork() {
        Log.d(TAG, "doWork");

        Folder group = AppUtils.getMainService().getLocationById(groupId, 3);
        if (group == null) {
            return;
        }

        for (MediaItem image : group.items) {
            if (image == null) {
                continue;
            }

            // Uploaded images and images already on the target spot are skipped.
            if (!image.uploaded && image.spotId != spotId) {
                float d = AppUtils.calcDistance(image.latitude, image.longitude, latitude, longitude);
                if (d < 10) { // same spot
                    Log.d(TAG, "revise address for image " + image.mediaId);

                    // An empty address leaves the image's existing address in place, though that
                    // address is still written back below.
                    if (!TextUtils.isEmpty(address)) {
                        image.address = address;
                    }

                    if (image.spotId != spotId) {
                        image.spotId = spotId;
                    }

                    // save image spot
                    SQLiteOpenHelper dbHelper = AlbumDatabaseHelper.getInstance();
                    // Each image is updated in its own statement, and a failure is only printed,
                    // so the loop continues with the remaining images.
                    try {
                        ContentValues cv = new ContentValues();
                        cv.put("loc_id_spot", image.spotId);
                        cv.put("address", image.address);

                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        db.update("t_image_info", cv, "id=?", new String[]{Integer.toString(image.mediaId)});
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

}
