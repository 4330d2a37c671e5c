/*
 * Starts the app from its launcher intent over a media provider rooted in a temporary folder. It
 * then drives the main activity's category spinner and list taps and reads back the titles of the
 * visible folder cells. Two of the three photos carry GPS positions, so the places category shows
 * one country with two photos. The third photo has none but still counts in the directory listing.
 * The background address lookup has to finish before the spinner is touched, hence the bounded
 * settle loop.
 */
package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import album.fragment.FolderFragment;
import album.fragment.MainFragment;
import app.util.AppUtils;
import device.MediaStoreProvider;

import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.service.Photos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.GraphicsMode;

/** From the app's start: places country → cities and back; a directory opens its photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolderFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The titles of the shown folder cells, e.g. "France(2) Paris(2) ". */
    static String titles(MainActivity main) {
        // Only laid-out cells are read; each title is followed by one space, so two cells give
        // "France(2) Paris(2) " and an empty list gives "".
        RecyclerView list = main.findViewById(R.id.image_list);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.append(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText()).append(' ');
        }
        return titles.toString();
    }

    /** The category chosen in the action bar's spinner, as a tap on its entry does. */
    static void choose(MainActivity main, int category) throws Exception {
        // Settles after the selection so the spinner's listener has swapped the shown fragment
        // before the titles are read.
        main.categorySpinner.setSelection(category);
        AppRunner.settle();
    }

    @Test
    public void placesGoFromCountryToCitiesAndBackAndADirectoryOpensItsPhotos() throws Exception {
        Photos.write(tmp.getRoot(), "eiffel.jpg", null, 48.8584, 2.2945);
        Photos.write(tmp.getRoot(), "louvre.jpg", null, 48.8606, 2.3376);
        Photos.write(tmp.getRoot(), "home.jpg", null, null, null);
        // Registers the provider under the "media" authority, so the app's media queries read the
        // temporary folder.
        ContentProviderController.of(new MediaStoreProvider(tmp.getRoot())).create("media");
        Application app = RuntimeEnvironment.getApplication();
        AppRunner run = new AppRunner(app);
        // Permission requests raised during the launch are granted, so the start reaches the
        // agreement and the main screen.
        run.allowPermissions = true;
        run.launch(AppRunner.launcherIntent(app));
        run.click(app.getString(R.string.agreement_agree));
        MainActivity main = (MainActivity) run.top();
        // the address lookup of the two photos with GPS (geocoder stand-in) runs in the background
        MainService service = AppUtils.getMainService();
        // At most 30 settles, stopping once there are two countries and the one at index 1 holds
        // two items. The loop never fails by itself: a lookup that is still running shows up in
        // the title assertions below.
        for (int i = 0; i < 30 && (service.countries.size() < 2 || service.countries.get(1).items.size() < 2); i++) {
            AppRunner.settle();
        }

        choose(main, 1);
        // The actual titles are the failure message, so a wrong prefix prints what was shown.
        assertTrue(titles(main), titles(main).startsWith("France(2) "));
        RecyclerView list = main.findViewById(R.id.image_list);
        list.getChildAt(0).performClick();
        AppRunner.settle();
        assertEquals("Paris(2) ", titles(main));
        // After the tap, the action bar's title is the country's cell text without the trailing
        // space.
        assertEquals("France(2)", main.titleView.getText().toString());
        main.backView.performClick(); // the action bar's back arrow
        AppRunner.settle();
        assertTrue(titles(main).startsWith("France(2) "));

        // Category 6 lists directories; all three photos sit in the one root, so its cell counts 3
        // whether or not a photo has GPS.
        choose(main, 6);
        assertTrue(titles(main), titles(main).endsWith("Camera(3) "));
        ((RecyclerView) main.findViewById(R.id.image_list)).getChildAt(0).performClick();
        AppRunner.settle();
        // Tapping the directory swaps the scroll helper to a MainFragment, whose adapter holds one
        // item per photo in the directory.
        assertTrue(main.scrollHelper instanceof MainFragment);
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.image_list)).getAdapter().getItemCount());
        // The system back, unlike the action bar arrow used above, returns from the photo grid to
        // the folder fragment.
        main.onBackPressed();
        AppRunner.settle();
        assertTrue(main.scrollHelper instanceof FolderFragment);
    }
}
