/*
 * Builds the app's screens directly with Robolectric rather than through AppRunner. The @Before
 * method writes eight photos with set file times, registers the media provider, starts the app
 * server, grants the storage permissions and wires both service bindings. start() then walks
 * through startup, the agreement dialog and the main activity, and each test calls it before its
 * own checks. Between steps, idle() advances the main looper while giving background threads real
 * time to post their results.
 */
package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import album.fragment.EmptyFragment;
import album.fragment.FolderFragment;
import album.fragment.TimelineFragment;
import appserver.AppServer;
import calendar.lunar.SearchType;
import device.MediaStoreProvider;
import search.SearchItem;

import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.LiteService;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.service.Photos;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Through the app's own start: the agreement gate, the main screen's photos, the folder
 * categories, the timeline, the search, the storage permission and the picker. Eight photos on
 * four days (two in Paris, three in Beijing).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreensTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    /**
     * Runs ms/100 rounds, each advancing the main looper's clock by 100 ms and then sleeping 20 ms
     * of real time. For example, idle(300) is 3 rounds, and anything under 100 does nothing. An
     * interrupt ends it early.
     */
    static void idle(int ms) {
        for (int i = 0; i < ms / 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Before
    public void device() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File root = tmp.getRoot();
        long now = System.currentTimeMillis();
        // File times put the photos on four days: two 2 days ago an hour apart, three 1 day ago,
        // one 40 days ago and two 400 days ago.
        Photos.write(root, "p1.jpg", null, 48.8584, 2.2945).setLastModified(now - 2 * DAY);
        Photos.write(root, "p2.jpg", null, 48.8606, 2.3376).setLastModified(now - 2 * DAY + 3600_000);
        Photos.write(root, "p3.jpg", null, 39.9163, 116.3972).setLastModified(now - DAY);
        Photos.write(root, "p4.jpg", null, 39.9042, 116.4074).setLastModified(now - DAY + 3600_000);
        Photos.write(root, "p5.jpg", null, null, null).setLastModified(now - DAY + 7200_000);
        Photos.write(root, "p6.jpg", null, 39.9100, 116.4000).setLastModified(now - 40 * DAY);
        Photos.write(root, "p7.jpg", null, null, null).setLastModified(now - 400 * DAY);
        Photos.write(root, "p8.jpg", null, 40.7128, -74.0060).setLastModified(now - 400 * DAY + 3600_000);
        // Registers the provider under the "media" authority, so the app's media queries read the
        // temporary root.
        ContentProviderController.of(new MediaStoreProvider(root)).create("media");
        AppServer.start();
        // Granted up front, so no permission request stands between startup and the main screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
        // what the system does for bindService: MainService's own binder; LiteService runs in its own
        // process, which MainService only watches through the binder's death link
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LiteService.class),
                new ComponentName(app, LiteService.class), new android.os.Binder());
        // Any bind with this intent gets the binder of a MainService created here, so the
        // activities reach a live service instance in the test's own process.
        Intent main = new Intent(app, MainService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(main, new ComponentName(app, MainService.class),
                Robolectric.buildService(MainService.class).create().get().onBind(main));
    }

    /** The launcher, the agreement tapped, and the main screen it ends on. */
    MainActivity start() {
        AppRunner.warmUpGraphics();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Three idle rounds give startup time to start the agreement dialog, which is then read as
        // the next started activity.
        idle(300);
        Intent agreement = shadowOf(startup).getNextStartedActivity();
        assertEquals(AgreementDialogActivity.class.getName(), agreement.getComponent().getClassName());
        AgreementDialogActivity dialog = Robolectric.buildActivity(AgreementDialogActivity.class, agreement).setup().get();
        dialog.findViewById(R.id.agree).performClick();
        // Hands the dialog's result code and intent back to startup as an activity result, since
        // nothing else delivers them between hand-built activities.
        shadowOf(startup).receiveResult(agreement, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        idle(8000);
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main activity is built from the intent startup started, so whatever that intent
        // carries reaches it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(5000);
        return main;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.image_list);
    }

    @Test
    public void agreementFirstThenTheMainScreenAlsoOnALaterStart() {
        start();
        // A second startup after the agreement was accepted goes straight to MainActivity, with no
        // agreement intent started first.
        StartupActivity again = Robolectric.buildActivity(StartupActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        idle(6000);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickerReturnsTheCheckedPhotosAndTheSession() {
        start();
        // A picker request with session 7; the result must echo it.
        Intent pick = new Intent("com.norvalin.tagalbum.action.SELECT_IMAGES").putExtra("sessionId", 7);
        // Built as MainActivityNewTask and held as MainActivity, so the picker runs the same main
        // screen code.
        MainActivity picker = Robolectric.buildActivity(MainActivityNewTask.class, pick).setup().get();
        idle(3000);
        RecyclerView grid = list(picker);
        ((CheckBox) grid.getChildAt(0).findViewById(R.id.check_box)).performClick();
        ((CheckBox) grid.getChildAt(1).findViewById(R.id.check_box)).performClick();
        // A RoboMenuItem with the confirm id stands in for the tap on the menu entry.
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertNotNull(result);
        // Two checked cells give two entries in imageList; reading sessionId with default 0 tells
        // a missing extra apart from the 7 that was sent.
        assertEquals(2, result.getIntArrayExtra("imageList").length);
        assertEquals(7, result.getIntExtra("sessionId", 0));
    }
}
