package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import album.fragment.MainFragmentTest;
import album.model.MediaItem;

import com.norvalin.tagalbum.AppRunner;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** From the launcher: this day last year shows the day's photos, at any hour. The helpers serve
 * the other album screen tests (one class each: each starts the app in its own JVM). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LastYearDayTest {
    @Rule
    public TemporaryFolder photos = new TemporaryFolder();

    /** A camera photo whose file time (the time the app sorts by) is a year ago today at hour:minute, plus days. */
    static File photo(File root, String name, int days, int hour, int minute) throws Exception {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.YEAR, -1);
        time.add(Calendar.DAY_OF_MONTH, days);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        File file = Photos.write(root, name, String.format("%tY:%<tm:%<td %<tH:%<tM:00", time), null, null);
        file.setLastModified(time.getTimeInMillis());
        return file;
    }

    /** The launcher, Agree, then the main screen's menu entry title. */
    static AppRunner open(File root, int title) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRunner run = MainFragmentTest.start(root);
        assertTrue(run.top() instanceof MainActivity);
        if (title != 0) { // through the overflow button, as a user does
            assertTrue(run.click(app.getString(R.string.abc_action_menu_overflow_description)));
            assertTrue(run.click(app.getString(title)));
        }
        return run;
    }

    static List<String> names(ShowImageListActivity list) {
        List<String> names = new ArrayList<>();
        for (MediaItem item : list.listFragment.viewModel.imagesLiveData.getValue()) {
            names.add(new File(item.path).getName());
        }
        return names;
    }

    @Test
    public void thisDayLastYearShowsTheDaysPhotosLaterThanNow() throws Exception {
        photo(photos.getRoot(), "late.jpg", 0, 23, 59);
        photo(photos.getRoot(), "day_before.jpg", -1, 12, 0);
        AppRunner run = open(photos.getRoot(), R.string.menu_last_year_today);
        LastYearDayActivity list = (LastYearDayActivity) run.top();
        assertEquals(List.of("late.jpg"), names(list));
        assertEquals(View.GONE, list.noImageTip.getVisibility());

        // opened and deleted in the viewer, it leaves the list
        assertTrue(run.click("image"));
        assertTrue(run.click("btn_delete")); // the system's delete request, allowed
        run.top().finish();
        run.follow();
        assertEquals(List.of(), names(list));
    }
}
