/*
 * Drives the album manager screen, opened from the main screen's overflow menu through an
 * AppRunner, and reads the manager's events list and selectedEvent after each dialog step. One
 * photo is written first so the app has something to list. The names read before any change are
 * the baseline that the delete step must restore. The steps must run in this order, because rename
 * and delete act on whatever album the add step left selected.
 */
package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import album.model.EventFolder;

/** Manage albums from the main screen's menu: an album made (an empty name refused), renamed and deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventManagerActivityTest {
    @Rule
    public TemporaryFolder photos = new TemporaryFolder();

    /**
     * Reads names from the activity's events field rather than from views, so the checks do not
     * depend on which cells are laid out; duplicate names keep their count, which the final
     * equality relies on.
     */
    private static List<String> albums(EventManagerActivity manager) {
        List<String> names = new ArrayList<>();
        for (EventFolder album : manager.events) {
            names.add(album.name);
        }
        return names;
    }

    @Test
    public void anAlbumIsMadeRenamedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The photo's date, ten days before this day last year at noon, plays no part in the
        // checks below.
        LastYearDayTest.photo(photos.getRoot(), "one.jpg", -10, 12, 0);
        AppRunner run = LastYearDayTest.open(photos.getRoot(), R.string.menu_manage_event);
        EventManagerActivity manager = (EventManagerActivity) run.top();
        List<String> before = albums(manager);

        // OK on an empty name is refused (the dialog stays), then the name typed
        assertTrue(run.click(app.getString(R.string.add_to_album_new), "type:", "OK", "type:Trip", "OK"));
        // After the scripted click sequence, nothing may be left over in run.answers.
        assertTrue(run.answers.isEmpty());
        assertEquals(app.getString(R.string.new_event_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(albums(manager).contains("Trip"));
        // The new album becomes the selected one, and the rename and delete below act on it.
        assertEquals("Trip", manager.selectedEvent.name);

        assertTrue(run.click(app.getString(R.string.menu_edit_name), "type:Holiday", "OK"));
        assertEquals("Holiday", manager.selectedEvent.name);
        assertTrue(albums(manager).contains("Holiday"));

        assertTrue(run.click(app.getString(R.string.delete), "OK"));
        // Compared with the baseline list, order included, so the delete must have removed only
        // the renamed album.
        assertEquals(before, albums(manager));
    }
}
