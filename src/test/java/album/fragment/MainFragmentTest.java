/*
 * Starts the app on photos written to a temporary folder and tests the main grid through touch
 * events. start() writes the photos and registers a MediaStore provider over the folder. It then
 * launches the app through AppRunner and taps Agree; the other test classes open the app the same
 * way. pinch() and touch() build MotionEvents and send them to MainActivity. The grid test then
 * changes the column count in settings, drags the scroll thumb, pinches, long-presses a cell and
 * taps a cell to open the viewer.
 */
package album.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import album.model.MediaItem;
import app.database.AlbumDatabaseHelper;
import device.MediaStoreProvider;

import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.Photos;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;
import com.norvalin.tagalbum.ui.activity.MainActivity;
import com.norvalin.tagalbum.ui.activity.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.time.Duration;

/** All photos, from the launcher behind the agreement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFragmentTest {
    @Rule
    public TemporaryFolder photos = new TemporaryFolder();

    /** Photos taken at the given times on the device, then the launcher and Agree: the app on the main screen. */
    static AppRunner start(File root, long... taken) throws Exception {
        // Every photo gets the same EXIF date; only the file's modification time, set from taken,
        // tells them apart, so the order and day grouping in the tests come from these times.
        for (int i = 0; i < taken.length; i++) {
            // The two nulls leave the photo without a location.
            Photos.write(root, "p" + i + ".jpg", "2023:01:01 10:00:00", null, null).setLastModified(taken[i]);
        }
        return start(root);
    }

    /** The device's photos are those under root; the launcher and Agree: the app on the main screen. */
    public static AppRunner start(File root) throws Exception {
        return start(root, true);
    }

    /** The same, the first-use help tips tapped away only when tapTipsAway. */
    public static AppRunner start(File root, boolean tapTipsAway) throws Exception {
        AlbumDatabaseHelper.instance = null; // the database of this test's application, not an earlier test's
        // MediaStoreProvider is registered under the authority "media", which is MediaStore's, so
        // the app's MediaStore queries read the files under root.
        ContentProviderController.of(new MediaStoreProvider(root)).create("media");
        Application app = RuntimeEnvironment.getApplication();
        AppRunner run = new AppRunner(app);
        // Permission requests made while the app runs are answered with allow.
        run.allowPermissions = true;
        run.tapTipsAway = tapTipsAway;
        run.launch(AppRunner.launcherIntent(app));
        // The agreement's Agree button is found by its localized text, so the run continues only
        // if the agreement screen came first.
        assertTrue(run.click(app.getString(R.string.agreement_agree)));
        return run;
    }

    /** Two fingers pinching in (closing) or out over the screen, then the app settles. */
    static void pinch(MainActivity main, boolean in) throws Exception {
        // Two pointers; the second is given id 1, and the first keeps the default id.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        long t = SystemClock.uptimeMillis();
        // The first finger goes down alone at 240 − 200 = 40 for a pinch in, or 240 − 100 = 140
        // for a pinch out, matching its position in the first two-finger event.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, in ? 40 : 140, 0));
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int step = 0; step <= 10; step++) {
            // Pinching in, d falls from 200 to 100 in steps of 10, so the fingers, at 240 ± d on x
            // 160, close from 400 px apart to 200. Pinching out runs the other way. Events are 20
            // ms apart.
            float d = in ? 200 - 10 * step : 100 + 10 * step;
            at[0].x = at[1].x = 160;
            at[0].y = 240 - d;
            at[1].y = 240 + d;
            // The first two-finger event puts the second finger down; the pointer index goes into
            // the action's index bits.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The second finger lifts at 240 ms and the first at 260 ms, so the gesture ends in order.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 260, MotionEvent.ACTION_UP, at[0].x, at[0].y, 0));
        // settle lets whatever the gesture started finish before the caller checks the screen.
        AppRunner.settle();
    }

    /**
     * Presses 3 px inside the view's top-left corner, in window coordinates. dy moves the point
     * down, so repeated moves with a growing dy drag the finger.
     */
    private static void touch(MainActivity main, int action, View view, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + 3, at[1] + 3 + dy, 0));
    }

    @Test
    public void gridColumnsThumbLongPressAndTap() throws Exception {
        // i / 10 groups the photos: 0–9 one day back, 10–19 two days, 20–29 three days, ten photos
        // for each day.
        long[] taken = new long[30];
        for (int i = 0; i < taken.length; i++) {
            taken[i] = System.currentTimeMillis() - (i / 10 + 1) * 86400000L;
        }
        AppRunner run = start(photos.getRoot(), taken);
        MainActivity main = (MainActivity) run.top();
        MainFragment grid = (MainFragment) main.scrollHelper;
        RecyclerView list = main.findViewById(R.id.image_list);
        assertEquals(30, list.getAdapter().getItemCount());
        // Three columns before any setting is changed.
        assertEquals(3, grid.layoutManager.getSpanCount());

        // the settings screen: photos per row 2, as its list dialog sets it
        main.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        run.follow();
        SettingsActivity settings = (SettingsActivity) run.top();
        ListPreference column = (ListPreference) ((TransferSettingsFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference("imageColumn_DEFAULT");
        // The listener is called first, as the list dialog would call it, and it must accept "2".
        // setValue then stores the value, because calling the listener does not store it.
        assertTrue(column.getOnPreferenceChangeListener().onPreferenceChange(column, "2"));
        column.setValue("2");
        settings.finish();
        // Following returns to the main screen, where the grid has already picked up the new
        // column count.
        run.follow();
        assertEquals(2, grid.layoutManager.getSpanCount());

        // scrolled, the thumb shows; dragging it down scrolls the grid on
        list.scrollBy(0, 300);
        // Idling the main looper runs the work the scroll posted, which shows the thumb.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.scrollButton.getVisibility());
        int first = grid.layoutManager.findFirstVisibleItemPositions(null)[0];
        touch(main, MotionEvent.ACTION_DOWN, main.scrollButton, 0);
        // The thumb is dragged 100 px down in 20 px steps.
        for (int dy = 20; dy <= 100; dy += 20) {
            touch(main, MotionEvent.ACTION_MOVE, main.scrollButton, dy);
        }
        touch(main, MotionEvent.ACTION_UP, main.scrollButton, 100);
        // A later first visible position shows that dragging the thumb scrolled the grid.
        assertTrue(grid.layoutManager.findFirstVisibleItemPositions(null)[0] > first);

        // Pinching in from two columns gives three again.
        pinch(main, true);
        assertEquals(3, grid.layoutManager.getSpanCount());

        // a long press selects the photos of its day
        View cell = grid.layoutManager.findViewByPosition(grid.layoutManager.findFirstCompletelyVisibleItemPositions(null)[0]);
        touch(main, MotionEvent.ACTION_DOWN, cell, 0);
        // The finger stays down while 500 ms of main-looper time pass, long enough for the long
        // press to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The highlighted value is expected to equal the pressed item's loadState.
        assertEquals(((MediaItem) cell.getTag()).loadState, (int) grid.viewModel.highlightDateLiveData.getValue());
        touch(main, MotionEvent.ACTION_UP, cell, 0);
        // Lifting the finger resets the highlight to 0.
        assertEquals(0, (int) grid.viewModel.highlightDateLiveData.getValue());

        // a tap opens the viewer on that photo
        cell = list.getChildAt(1);
        cell.performClick();
        run.follow();
        ImageViewActivity viewer = (ImageViewActivity) run.top();
        // assertSame requires the very MediaItem the cell held, not an equal copy.
        assertSame(cell.getTag(), viewer.getImageAt(viewer.viewPager.getCurrentItem()));
    }
}
