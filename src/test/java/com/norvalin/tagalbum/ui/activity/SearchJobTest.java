package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import album.fragment.MainFragmentTest;
import appserver.AppServer;
import calendar.lunar.SearchType;
import search.SearchItem;

import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.Photos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** A holiday typed in the search box, its photos in the grid, the query kept in the history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A camera photo taken at noon of the day, as the media stand-in serves it from DIR/DCIM/Camera. */
    static void photo(File root, String name, Calendar day) throws Exception {
        day.set(Calendar.HOUR_OF_DAY, 12);
        Photos.write(root, name, String.format(Locale.US, "%tY:%<tm:%<td %<tH:%<tM:%<tS", day), null, null)
                .setLastModified(day.getTimeInMillis());
    }

    static Calendar date(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, day);
        return cal;
    }

    /**
     * Last year's and the year before's 1 October (a.jpg, b.jpg), last year's 3 October (c.jpg) and second Sunday
     * of May, Mother's Day (e.jpg); gives this year.
     */
    static int holidayPhotos(File root) throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        photo(root, "a.jpg", date(year - 1, 10, 1));
        photo(root, "b.jpg", date(year - 2, 10, 1));
        photo(root, "c.jpg", date(year - 1, 10, 3));
        Calendar mothersDay = date(year - 1, 5, 1); // the second Sunday of May
        mothersDay.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        mothersDay.set(Calendar.DAY_OF_WEEK_IN_MONTH, 2);
        photo(root, "e.jpg", mothersDay);
        return year;
    }

    /**
     * Runs the main looper until the condition holds (at most 20 s). While the search box has the focus its cursor
     * blinks for ever, so AppRunner.settle would wait its full minute.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void aHolidayOpensItsPhotosAndStaysInTheHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int year = holidayPhotos(tmp.getRoot());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        photo(tmp.getRoot(), "d.jpg", yesterday);
        AppServer.start();
        AppRunner runner = MainFragmentTest.start(tmp.getRoot());
        MainActivity main = (MainActivity) runner.top();

        // the search icon, then 国庆 typed; the panel's first row is the combined result
        main.onOptionsItemSelected(main.optionsMenu.findItem(R.id.search));
        main.searchText.setText("国庆");
        await(() -> main.searchPanel.itemList.getChildCount() > 0 && main.searchPanel.items.get(SearchType.ALL).result.complete);
        main.searchPanel.itemList.getChildAt(0).performClick();
        RecyclerView grid = main.findViewById(R.id.image_list);
        await(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("国庆"), AppSettings.getInstance().getSearchHistory());

        // back to the photos; searching again offers the saved query, and a tap on it searches again
        main.onBackPressed();
        runner.follow();
        main.onOptionsItemSelected(main.optionsMenu.findItem(R.id.search));
        await(() -> main.suggestionPopup != null && main.suggestionPopup.popup.isShowing());
        View chip = main.suggestionPopup.popup.getContentView().findViewWithTag("国庆");
        chip.performClick();
        await(() -> {
            SearchItem all = main.searchPanel.items.get(SearchType.ALL);
            return all != null && all.result.complete && all.result.items.size() == 2;
        });
        assertEquals("国庆", main.searchText.getText().toString());

        // a holiday on a weekday of a month, found in each year of the photos (they span three)
        main.searchText.setText("母亲节");
        await(() -> {
            SearchItem all = main.searchPanel.items.get(SearchType.ALL);
            return all != null && all.result.complete && all.result.items.size() == 1;
        });

        // two words: the second one searches within the photos of the first
        main.searchText.setText("国庆 " + (year - 1) + "年");
        await(() -> {
            SearchItem all = main.searchPanel.items.get(SearchType.ALL);
            return all != null && all.result.complete && all.result.items.size() == 1
                    && all.result.items.get(0).path.endsWith("a.jpg");
        });
    }

    @Test
    public void aSecondSearchFromTheResultsShowsItsOwnPhotos() throws Exception {
        holidayPhotos(tmp.getRoot());
        AppServer.start();
        MainActivity main = (MainActivity) MainFragmentTest.start(tmp.getRoot()).top();
        RecyclerView grid = main.findViewById(R.id.image_list);
        int[] counts = {2, 1};
        String[] queries = {"国庆", "母亲节"};
        for (int i = 0; i < 2; i++) { // the second search is made from the first one's results
            int count = counts[i];
            main.onOptionsItemSelected(main.optionsMenu.findItem(R.id.search));
            main.searchText.setText(queries[i]);
            await(() -> {
                SearchItem all = main.searchPanel.items.get(SearchType.ALL);
                return all != null && all.result.complete && all.result.items.size() == count;
            });
            main.searchPanel.itemList.getChildAt(0).performClick();
            await(() -> grid.getAdapter().getItemCount() == count);
        }
        AppSettings.instance = null; // the settings kept in memory, with this search history, are not the next test's
    }
}
