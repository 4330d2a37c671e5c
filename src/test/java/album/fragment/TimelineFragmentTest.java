/*
 * Drives the main screen's pinch gestures from the grid into the timeline and through its levels.
 * The photos are dated by file time, and the test reads the timeline's groups as "id(count)" text.
 * Pinching in goes from days to months to years, pinching out comes back, and tapping a day's
 * cover returns to the grid. The test also sends a request for months that is followed by a
 * request for days before the months' rows are shown, and checks that only the days end up shown.
 */
package album.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import album.model.MediaGroup;

import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

/** The timeline by day, month and year, reached and switched by pinching the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimelineFragmentTest {
    @Rule
    public TemporaryFolder photos = new TemporaryFolder();

    /**
     * Calendar months start at 0, hence month − 1. Noon keeps each photo far from midnight, so its
     * local day is the date given.
     */
    private static long noon(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, 12, 0, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Joins each group's id and count, for example "20230305(2)", separated by single spaces.
     */
    private static String groups(MainActivity main) {
        StringBuilder text = new StringBuilder();
        for (MediaGroup group : ((TimelineFragment) main.scrollHelper).viewModel.groups) {
            text.append(group.groupId).append('(').append(group.count).append(") ");
        }
        return text.toString().trim();
    }

    @Test
    public void pinchGoesFromTheGridToDaysMonthsYearsAndBack() throws Exception {
        // Six photos: two on 2023-03-05, one on 03-20, two on 05-01, and one on 2024-01-10.
        MainActivity main = (MainActivity) MainFragmentTest.start(photos.getRoot(), noon(2023, 3, 5), noon(2023, 3, 5),
                noon(2023, 3, 20), noon(2023, 5, 1), noon(2023, 5, 1), noon(2024, 1, 10)).top();
        MainFragmentTest.pinch(main, true); // 3 columns to 4
        // A second pinch in from four columns leaves the grid for the day timeline.
        MainFragmentTest.pinch(main, true);
        assertEquals("20240110(1) 20230501(2) 20230320(1) 20230305(2)", groups(main));
        // months asked for, and days again before the months' rows are shown: only the days are shown
        main.switchTimeType(3, 0, 0);
        // The 500 ms sleep gives the months request time to start before the days request follows
        // it.
        Thread.sleep(500);
        main.switchTimeType(2, 0, 0);
        com.norvalin.tagalbum.AppRunner.settle();
        assertEquals("20240110(1) 20230501(2) 20230320(1) 20230305(2)", groups(main));
        MainFragmentTest.pinch(main, true);
        // Months add up the days: 202303 holds 2 + 1 = 3, and 202305 holds 2.
        assertEquals("202401(1) 202305(2) 202303(3)", groups(main));
        MainFragmentTest.pinch(main, true);
        // Years: 2023 holds 3 + 2 = 5, and 2024 holds 1.
        assertEquals("2024(1) 2023(5)", groups(main));
        MainFragmentTest.pinch(main, false);
        // Two pinches out go back from years through months to days.
        MainFragmentTest.pinch(main, false);
        assertEquals("20240110(1) 20230501(2) 20230320(1) 20230305(2)", groups(main));

        // a day's cover opens the grid again
        ((android.view.ViewGroup) main.findViewById(R.id.image_list)).getChildAt(1).findViewById(R.id.right_cover).performClick();
        com.norvalin.tagalbum.AppRunner.settle();
        assertTrue(main.scrollHelper instanceof MainFragment);
    }
}
