/*
 * Drives the main, lite and transfer services end to end over a temporary folder of photos served
 * by a media provider. Set-up builds the device through Photos.device and switches on permission
 * and new-image notifications. The test maps each service's binder in the shadow application so
 * that binding hands back the built instance, then starts and binds the services. It then creates
 * MainService and waits for its scan to end. Finally it checks the database rows, the timeline
 * items and the located photo's address, and that a NEW_IMAGE broadcast picks up only the one
 * added file.
 */
package com.norvalin.tagalbum.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.broadcast.IPCBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import album.model.CountryFolder;
import album.model.MediaItem;
import app.database.AlbumDatabaseHelper;
import device.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainServiceTest {
    /**
     * JUnit creates and deletes this folder for each test; it is the root the media provider
     * serves photos from.
     */
    @Rule
    public TemporaryFolder photos = new TemporaryFolder();
    private ContentProviderController<MediaStoreProvider> media;
    private AlbumApplication app;

    @Before
    public void setUp() throws Exception {
        app = (AlbumApplication) RuntimeEnvironment.getApplication();
        media = Photos.device(photos.getRoot());
        // The new-image flag is set so that the NEW_IMAGE rescan below is expected to post
        // notification 1.
        AppSettings.getInstance().editor.putBoolean("permissionGranted", true)
                .putBoolean("showNewImageNotification", true).commit();
    }

    @After
    public void tearDown() {
        // Releases the provider created in setUp.
        media.shutdown();
    }

    @Test
    public void servicesStartBindAndScanPhotosIntoDatabaseAndModel() throws Exception {
        ServiceController<MainService> main = Robolectric.buildService(MainService.class);
        ShadowApplication shadow = shadowOf(app);
        // Robolectric's bindService connects only to intents mapped here; handing it main.get()'s
        // own binder lets the bound service be compared by identity below.
        shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MainService.class),
                new ComponentName(app, MainService.class), main.get().binder);
        shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LiteService.class),
                new ComponentName(app, LiteService.class), Robolectric.buildService(LiteService.class).get().binder);
        // The two getNextStartedService checks below read the started services in order:
        // MainService first, then LiteService.
        app.startServices();
        MainService[] bound = new MainService[1];
        // A one-slot array lets the lambda pass the bound service out; idling the main looper
        // delivers the connection callback that fills it.
        app.getMainService(service -> bound[0] = service, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(main.get(), bound[0]);
        assertEquals(MainService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertEquals(LiteService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

        // the transfer service is bound on demand and holds its foreground notification
        ServiceController<DataTransferService> transfer = Robolectric.buildService(DataTransferService.class);
        shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DataTransferService.class),
                new ComponentName(app, DataTransferService.class), transfer.get().binder);
        DataTransferService[] transferBound = new DataTransferService[1];
        app.getDataTransferService(service -> transferBound[0] = service, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(transfer.get(), transferBound[0]);
        transfer.create();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The transfer service's foreground notification is looked up under id 3 right after
        // create.
        assertNotNull(shadowOf(notifications).getNotification(3));
        transfer.get().stop();

        MainService service = main.create().get();
        // The scan runs in the background; await idles the main looper until the service has
        // loaded and no scan runs, failing after 30 seconds.
        Photos.await(() -> service.loaded && !service.isScanRunning(), 30);
        try {
            assertEquals(2, count());
            assertEquals(2, service.timeline.size());
            MediaItem beijing = find(service, "beijing.jpg");
            MediaItem plain = find(service, "plain.jpg");
            SimpleDateFormat exif = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
            // The EXIF time is parsed in the default zone and cut to seconds. A match shows
            // modifiedTime came from EXIF and not from the file time, which Photos sets a day
            // back.
            assertEquals(exif.parse("2023:01:22 10:00:00").getTime() / 1000, beijing.modifiedTime);
            assertEquals(20230101, beijing.faceCount); // lunar new year's day
            assertTrue(beijing.location, beijing.location.contains("春节"));
            assertTrue(beijing.size > 0 && beijing.rotation > 0 && beijing.loadState > 0);
            // The item's videoHeight is used as a folder id here; both photos lie in DCIM/Camera,
            // so they must resolve to the same folder object.
            assertNotNull(service.getFolderById(beijing.videoHeight));
            assertSame(service.getFolderById(beijing.videoHeight), service.getFolderById(plain.videoHeight));

            // the located photo is filed under its country and city; the other gets no address
            Photos.await(() -> beijing.address != null && beijing.cityId > 0, 20);
            CountryFolder china = service.getCountryById(beijing.countryId);
            assertEquals("中国", china.name);
            assertEquals("北京", service.getCityById(beijing.cityId).countryName);
            assertNull(plain.address);

            // a new photo: NEW_IMAGE rescans, finds only it and tells the user
            File added = Photos.write(photos.getRoot(), "new.jpg", "2024:02:10 08:00:00", null, null);
            // Photos sets the file time a day back; moving it a minute ahead makes it newer than
            // anything the first scan saw.
            added.setLastModified(System.currentTimeMillis() + 60000L);
            new IPCBroadcastReceiver().onReceive(app, new Intent("com.norvalin.tagalbum.action.NEW_IMAGE"));
            Photos.await(() -> service.timeline.size() == 3 && !service.isScanRunning(), 30);
            assertEquals(3, count());
            assertNotNull(shadowOf(notifications).getNotification(1));

            // A direct rescan with nothing new must leave both the table and the timeline at
            // three, so files are not added twice.
            service.startScan(false, false);
            assertEquals(3, count());
            assertEquals(3, service.timeline.size());
        } finally {
            main.destroy();
        }
    }

    /**
     * Counts the rows of t_image_info through the shared database helper; try-with-resources
     * closes the cursor.
     */
    private static int count() {
        try (Cursor cursor = AlbumDatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("select count(*) from t_image_info", null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /**
     * Matching on "/" + name keeps "plain.jpg" from matching a path ending in "xplain.jpg";
     * throwing instead of returning null makes a missing photo fail with its name.
     */
    private static MediaItem find(MainService service, String name) {
        for (MediaItem item : service.timeline) {
            if (item.path.endsWith("/" + name)) {
                return item;
            }
        }
        throw new AssertionError(name + " not in the timeline");
    }
}
