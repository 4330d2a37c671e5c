/*
 * Reads the EXIF GPS coordinates of one image through its MediaStore content URI and stores them
 * as the image's location in the album database. An image id of 0 instead turns the fix-GPS
 * setting off. The class requires API level Q.
 */
package task;

import app.database.AlbumDatabaseHelper;
import app.util.AppUtils;
import app.util.ImageUtils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.exifinterface.media.ExifInterface;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AppSettings;

import album.model.MediaItem;

import event.EventBus;

import java.io.InputStream;

@RequiresApi(api = Build.VERSION_CODES.Q)
public class FixGpsLocationTask implements EventBus.Task {
    private static final String TAG = "FixGpsLocationTask";

    public final String path;
    public final int imageId;

    public FixGpsLocationTask(int imageId, String path) {
        this.imageId = imageId;
        this.path = path;
    }

    @Override
    public void doWork() {
        Log.d(TAG, "doWork");

        if (imageId == 0) { // no need to fix gps location
            AppSettings.getInstance().setFixGpsLocation(false);
        } else {
            Context context = AlbumApplication.instance;
            // Without a MediaStore URI the file cannot be opened through the content resolver, so
            // the task gives up.
            Uri mediaStoreUri = ImageUtils.getImageContentUri(context, path);
            if (mediaStoreUri == null) {
                Log.w(TAG, "cannot get media store uri for: " + path);
                return;
            }

            // try-with-resources closes the stream even when EXIF parsing throws, and every
            // failure is only printed.
            try (InputStream is = context.getContentResolver().openInputStream(mediaStoreUri)) {
                if (is != null) {
                    ExifInterface exifInterface = new ExifInterface(is);
                    // getLatLong returns null when the image has no usable GPS tags, in which case
                    // nothing is written.
                    double[] latLong = exifInterface.getLatLong();

                    if (latLong != null) {
                        MediaItem image = AppUtils.getMainService().getImageById(imageId);
                        // An image not held by the main service gets a minimal item carrying only
                        // its id and path, which is enough for the location update.
                        if (image == null) {
                            image = new MediaItem();
                            image.mediaId = imageId;
                            image.path = path;
                        }

                        image.latitude = (float) latLong[0];
                        image.longitude = (float) latLong[1];

                        if (AppUtils.isValidLatLng(image.latitude, image.longitude)) {
                            // Coordinates of exactly 0,0 are not saved, even when the validity
                            // check accepts them.
                            if (image.latitude != 0 || image.longitude != 0) {
                                // save image spot
                                AlbumDatabaseHelper.getInstance().updateLocation(image);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
