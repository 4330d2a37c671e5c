/*
 * Writes one photo dated the day before this day last year, opens the last-year screen from the
 * main menu, and checks that the list is empty and that the no-image tip shows its text.
 */
package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norvalin.tagalbum.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** This day last year on a day with no photos: the screen says so. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LastYearDayEmptyTest {
    @Rule
    public TemporaryFolder photos = new TemporaryFolder();

    @Test
    public void thisDayLastYearSaysSoOnADayWithNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With days -1, the only photo falls one day short of the day the screen shows, so the app
        // has a photo but none that matches.
        LastYearDayTest.photo(photos.getRoot(), "day_before.jpg", -1, 12, 0);
        LastYearDayActivity list = (LastYearDayActivity) LastYearDayTest.open(photos.getRoot(), R.string.menu_last_year_today).top();
        assertEquals(List.of(), LastYearDayTest.names(list));
        // isShown is true only if the tip and all its ancestors are visible.
        assertTrue(list.noImageTip.isShown());
        assertEquals(app.getString(R.string.no_image_last_year_day), list.noImageTip.getText().toString());
    }
}
