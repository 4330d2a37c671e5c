package com.norvalin.tagalbum.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device's photos for the service tests: JPEG files under DIR/DCIM/Camera, as the media stand-in serves them. */
public final class Photos {
    private Photos() {
    }

    /** A 400x300 JPEG taken at exifDate ("yyyy:MM:dd HH:mm:ss"), with GPS when lat/lng are not null, modified a day ago. */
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
        bitmap.eraseColor(Color.rgb(name.length() * 20, 120, 200));
        if (scene != null) {
            scene.accept(new Canvas(bitmap));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, exifDate);
        if (lat != null) {
            exif.setLatLong(lat, lng);
        }
        exif.saveAttributes();
        file.setLastModified(System.currentTimeMillis() - 86400000L); // taken earlier than the scan
        return file;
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
