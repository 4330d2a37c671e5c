/*
 * Checks that two settings changed on the settings screen reach the objects that read them. The
 * column count reaches AlbumApplication.columnLiveData for the default layout mode. The taken-time
 * switch reaches MainService.useTakenTime, which is asserted off before the click. Both values are
 * then read back from the "settings" shared preferences, under the keys the readers use. Each
 * change is awaited by settling the app rather than asserted straight away, since it arrives
 * asynchronously.
 */
package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import album.fragment.MainFragmentTest;
import appserver.AppServer;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

/** Settings: photos per row (a list stored as an int) and dating photos by when they were taken reach their readers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp") // every row of the settings on the screen
public class SettingsJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theSettingsReachTheGridAndTheTimeline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.start();
        AppRunner runner = MainFragmentTest.start(tmp.getRoot());
        assertTrue(runner.click(app.getString(R.string.menu_settings)));
        // The service is fetched once, before the clicks, so the later await shows that this same
        // object was updated.
        MainService service = AlbumApplication.instance.getMainService(null, false);
        assertFalse(service.useTakenTime);

        assertTrue(runner.click(app.getString(R.string.pref_title_image_column)));
        assertTrue(runner.click("4"));
        // "4" is the list label clicked, and 4 is the int expected here and in
        // imageColumn_DEFAULT, so the list's string value must arrive as an int.
        await(() -> AlbumApplication.columnLiveData.get(AlbumDatabase.LayoutMode.DEFAULT).getValue() == 4);
        assertTrue(runner.click(app.getString(R.string.pref_title_show_photo_date)));
        await(() -> service.useTakenTime);
        // stored as the settings' readers read them
        assertEquals(4, app.getSharedPreferences("settings", 0).getInt("imageColumn_DEFAULT", 0));
        // showPhotoDate defaults to false in this read, so true can only come from the click
        // above.
        assertTrue(app.getSharedPreferences("settings", 0).getBoolean("showPhotoDate", false));
    }

    /**
     * Checks the condition before each of up to 100 AppRunner.settle rounds. The final assert
     * fails the test if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppRunner.settle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
