package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.MediaStore;

import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.service.Photos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystem;

import java.io.File;

/** A photo taken while the app runs: LiteService's media observer notices it, and the notification opens New photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewPhotoNoticedTest {
    @Rule
    public TemporaryFolder photos = new TemporaryFolder();

    @Test
    public void aPhotoAddedWhileTheAppRunsIsNoticedAndItsNotificationOpensNewPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LastYearDayTest.photo(photos.getRoot(), "old.jpg", -10, 12, 0);
        AppRunner run = LastYearDayTest.open(photos.getRoot(), 0);
        // Settings' "new photo notification" checked (it reads as off until the settings screen has been shown)
        AppSettings.getInstance().editor.putBoolean("showNewImageNotification", true).commit();
        long now = ShadowSystem.currentTimeMillis(); // the device's clock
        File added = Photos.write(photos.getRoot(), "added.jpg", String.format("%tY:%<tm:%<td %<tH:%<tM:%<tS", now), null, null);
        added.setLastModified(now);
        // the device's media provider tells its observers of the photo the camera saved
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 20 && shadowOf(manager).getNotification(1) == null; i++) {
            run.follow();
        }
        Notification notification = shadowOf(manager).getNotification(1);
        assertNotNull(notification);
        notification.contentIntent.send(); // the user taps it
        run.follow();
        assertTrue(run.top() instanceof NewImageActivity);
    }
}
