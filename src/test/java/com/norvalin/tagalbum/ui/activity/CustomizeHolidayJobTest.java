package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.DatePickerDialog;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import album.fragment.MainFragmentTest;
import album.model.DateFilter;
import album.model.MediaItem;
import app.ads.BuilderArgument;
import app.database.AlbumDatabaseHelper;
import calendar.lunar.SearchType;

import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.Photos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings → Holiday names: an empty row is not saved; a solar and a lunar holiday added there are stored, and after the
 * next start they label the photos of their days and search finds those photos by their names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp") // every row of the settings on the screen
public class CustomizeHolidayJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Taps the cell and, in the month/day picker it opens, turns the spinners to month/day and taps OK. */
    static void pickDate(AppRunner run, View cell, int month, int day) throws Exception {
        cell.performClick(); // the picker opens after the tap, posted
        new Handler(Looper.getMainLooper()).post(() ->
                ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().updateDate(2020, month - 1, day));
        run.answers.add(RuntimeEnvironment.getApplication().getString(android.R.string.ok));
        run.follow();
    }

    @Test
    public void solarAndLunarHolidaysLabelAndFindTheirPhotosAfterTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = tmp.getRoot();
        SearchJobTest.photo(root, "wedding.jpg", SearchJobTest.date(2023, 6, 18));
        SearchJobTest.photo(root, "grandma.jpg", SearchJobTest.date(2023, 7, 23)); // the lunar 2023-06-06
        SearchJobTest.photo(root, "other.jpg", SearchJobTest.date(2023, 6, 6));
        AppRunner run = MainFragmentTest.start(root);
        assertTrue(run.click(app.getString(R.string.menu_settings)));
        assertTrue(run.click(app.getString(R.string.customize_holiday_title)));
        CustomizeHolidayActivity editor = (CustomizeHolidayActivity) run.top();
        TableLayout table = editor.findViewById(R.id.table);
        int rows = table.getChildCount();

        // Add: a row under the header, its names asked for (cancelled); without names or a date it is not saved
        assertTrue(run.click(app.getString(R.string.add), app.getString(android.R.string.cancel)));
        assertEquals(rows + 1, table.getChildCount());
        View row = table.getChildAt(1);
        assertTrue(row.getTag() instanceof DateFilter);
        assertTrue(run.click(app.getString(R.string.ok)));
        assertEquals(app.getString(R.string.incomplete_holiday), ShadowToast.getTextOfLatestToast());
        assertTrue(run.top() == editor && !editor.isFinishing());

        // that row named and dated: a solar day, 06/18
        run.answers.addAll(List.of("type:Wedding", app.getString(android.R.string.ok)));
        row.findViewById(1001).performClick();
        run.follow();
        pickDate(run, row.findViewById(1004), 6, 18);
        assertEquals("06/18", ((TextView) row.findViewById(1004)).getText().toString());

        // another: lunar, the sixth day of the sixth month
        assertTrue(run.click(app.getString(R.string.add), "type:奶奶生日", app.getString(android.R.string.ok)));
        row = table.getChildAt(1);
        row.findViewById(1002).performClick();
        run.follow();
        assertTrue(run.click(app.getResources().getStringArray(R.array.solar_lunar)[1]));
        pickDate(run, row.findViewById(1004), 6, 6);
        assertTrue(run.click(app.getString(R.string.ok)));
        assertTrue(editor.isFinishing() || editor.isDestroyed());

        // stored in t_holidays as the user's own
        List<String> stored = new ArrayList<>();
        Photos.await(() -> {
            stored.clear();
            try (Cursor c = AlbumDatabaseHelper.getInstance().getReadableDatabase().rawQuery(
                    "SELECT name, type, date FROM t_holidays WHERE user_defined = 1 ORDER BY date DESC", null)) {
                while (c.moveToNext()) {
                    stored.add(c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2));
                }
            }
            return stored.size() == 2;
        }, 10);
        assertEquals(Arrays.asList("Wedding 0 618", "奶奶生日 1 606"), stored);

        // the next start: AlbumApplication.onCreate loads the holidays (BuilderArgument.init); the process goes on, as
        // leaving the main screen would end it (MainService.exitOnScanEnd)
        run.top().finish(); // the settings
        run.follow();
        MainActivity main = (MainActivity) run.top();
        BuilderArgument.init();

        // the photo of each day carries its holiday among the labels; the solar 06-06 not the lunar one
        assertTrue(holidays(run, "wedding.jpg").contains("Wedding"));
        assertTrue(holidays(run, "grandma.jpg").contains("奶奶生日"));
        assertFalse(holidays(run, "other.jpg").contains("奶奶生日"));

        // search by each name finds its photo (the typed name's case aside)
        assertEquals(List.of("wedding.jpg"), search(run, main, "Wedding"));
        assertEquals(List.of("grandma.jpg"), search(run, main, "奶奶生日"));
    }

    /** The holiday labels of the photo's info in the viewer. */
    static List<String> holidays(AppRunner run, String name) throws Exception {
        ImageViewActivity viewer = FaceJobTest.open(run, name);
        ViewGroup labels = viewer.topFragment.holidayLayout;
        List<String> texts = new ArrayList<>();
        for (int i = 1; i < labels.getChildCount(); i++) { // after the row's title
            texts.add(((TextView) labels.getChildAt(i)).getText().toString());
        }
        viewer.finish();
        run.follow();
        return texts;
    }

    /** The photos that the search for text shows. */
    static List<String> search(AppRunner run, MainActivity main, String text) throws Exception {
        main.onOptionsItemSelected(main.optionsMenu.findItem(R.id.search));
        main.searchText.setText(text);
        SearchJobTest.await(() -> main.searchPanel.itemList.getChildCount() > 0 && main.searchPanel.items.get(SearchType.ALL).result.complete);
        main.searchPanel.itemList.getChildAt(0).performClick();
        run.follow();
        RecyclerView grid = main.findViewById(R.id.image_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object item = grid.getChildAt(i).getTag();
            if (item instanceof MediaItem) {
                names.add(new File(((MediaItem) item).path).getName());
            }
        }
        main.onBackPressed();
        run.follow();
        return names;
    }
}
