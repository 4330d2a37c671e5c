/*
 * Checks that AppSettings gives each layout mode its own image column count, and that committing a
 * column key through its editor reaches the "settings" preferences file, the value read back, and
 * the listeners kept under that key.
 */
package com.norvalin.tagalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppSettingsTest {
    @Test
    public void columnsPersistPerModeAndNotifyTheirListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings settings = AppSettings.getInstance();
        settings.init(app);
        assertEquals(4, settings.getImageColumn(AlbumDatabase.LayoutMode.SELECT));
        assertEquals(3, settings.getImageColumn(AlbumDatabase.LayoutMode.EVENT_MANAGER));

        CountDownLatch changed = new CountDownLatch(1);
        ArrayList<AppSettings.SettingsChangeListener> list = new ArrayList<>();
        list.add(changed::countDown);
        // The listener is put straight into the map under the exact key the editor writes next, so
        // only that key's change can count the latch down.
        settings.listeners.put("imageColumn_DEFAULT", list);
        settings.editor.putInt("imageColumn_DEFAULT", 2).commit();

        // Waits up to two seconds, since the notice may arrive after commit returns; a timeout
        // gives false and fails.
        assertTrue(changed.await(2, TimeUnit.SECONDS));
        assertEquals(2, app.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("imageColumn_DEFAULT", 0));
        assertEquals(2, settings.getImageColumn(AlbumDatabase.LayoutMode.DEFAULT));
    }
}
