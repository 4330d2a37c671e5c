package com.norvalin.tagalbum.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import app.database.AlbumDatabaseHelper;
import device.MediaStoreProvider;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AppSettings;

import org.robolectric.android.controller.ContentProviderController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device's photos for the tests: JPEG files under DIR/DCIM/Camera, as the media stand-in serves them. */
public final class Photos {
    private Photos() {
    }

    /**
     * A 400x300 JPEG taken at exifDate ("yyyy:MM:dd HH:mm:ss"; null: no EXIF date, the file's time stands), with GPS
     * when lat/lng are not null, modified a day ago.
     */
    public static File write(File root, String name, String exifDate, Double lat, Double lng) throws Exception {
        return write(root, name, exifDate, lat, lng, null);
    }

    /** The same photo with scene (text, a face...) drawn over its plain colour. */
    public static File write(File root, String name, String exifDate, Double lat, Double lng, Consumer<Canvas> scene)
            throws Exception {
        File dir = new File(root, "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(name.hashCode() & 0xff, 120, 200));
        if (scene != null) {
            scene.accept(new Canvas(bitmap));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        if (exifDate != null) {
            exif.setAttribute(ExifInterface.TAG_DATETIME, exifDate);
        }
        if (lat != null) {
            exif.setLatLong(lat, lng);
        }
        exif.saveAttributes();
        file.setLastModified(System.currentTimeMillis() - 86400000L); // taken earlier than the scan
        // Robolectric's native graphics set up their JNI class table on first use, and abort the
        // JVM now and then when ten thumbnail threads do that at once: here it is done first.
        ImageDecoder.decodeBitmap(ImageDecoder.createSource(file)).recycle();
        return file;
    }

    /**
     * The device as the service tests find it: the agreement recorded and the application's background set-up run (as
     * after Agree), beijing.jpg (GPS, taken at the 2023 Spring Festival) and plain.jpg served by the media stand-in.
     */
    static ContentProviderController<MediaStoreProvider> device(File root) throws Exception {
        AlbumDatabaseHelper.instance = null; // the database of this test's application, not an earlier one's
        AppSettings.getInstance().editor.putBoolean("agreed", true).commit();
        new AlbumApplication.BackgroundInitThread().run();
        write(root, "beijing.jpg", "2023:01:22 10:00:00", 39.9087, 116.3975);
        write(root, "plain.jpg", "2023:05:01 09:30:00", null, null);
        return ContentProviderController.of(new MediaStoreProvider(root)).create("media");
    }

    /** Runs the main looper until the condition holds (at most seconds). */
    public static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
