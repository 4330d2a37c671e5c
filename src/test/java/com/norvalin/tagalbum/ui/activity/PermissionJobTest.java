/*
 * Checks the path from denied storage access to a filled grid. Three photos, one to three days
 * old, are served through a media provider over the temporary folder. The app starts without the
 * permission, so MainActivity shows EmptyFragment. The rationale flag is set so the system asks
 * again. The grant button is then tapped with permissions allowed, which swaps in the main
 * fragment with all three photos.
 */
package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import album.fragment.EmptyFragment;
import appserver.AppServer;
import device.MediaStoreProvider;

import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Calendar;

/** Storage access denied at the start, the placeholder asks again, allowing it brings the photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PermissionJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void thePlaceholderAsksAndAllowingShowsThePhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Days -1, -2 and -3 give three separate past days. That is the count the grid must reach
        // at the end.
        for (int i = 1; i <= 3; i++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, -i);
            SearchJobTest.photo(tmp.getRoot(), i + ".jpg", day);
        }
        // The provider is registered under "media" before the launch, so the app's image queries
        // read from the temporary folder.
        ContentProviderController.of(new MediaStoreProvider(tmp.getRoot())).create("media");
        AppServer.start();
        AppRunner runner = new AppRunner(app);
        runner.launch(AppRunner.launcherIntent(app));
        assertTrue(runner.click("Agree"));
        MainActivity main = (MainActivity) runner.top();
        assertTrue(main.scrollHelper instanceof EmptyFragment);

        // denied once, so the system asks again rather than sending the user to the settings
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // Up to here allowPermissions was unset, and the start left the placeholder showing. From
        // here on the runner grants the request the button makes.
        runner.allowPermissions = true;
        assertTrue(runner.click(app.getString(R.string.grant_permission)));
        assertSame(main.mainFragment, main.scrollHelper);
        // The grid counts the adapter's items, which is one per photo written above.
        RecyclerView grid = main.findViewById(R.id.image_list);
        assertEquals(3, grid.getAdapter().getItemCount());
    }
}
