package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TableLayout;

import album.model.DateFilter;
import appserver.AppServer;

import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Settings → Holiday names → Add: a new row under the table's header, its names asked for; an empty one is not saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp") // every row of the settings on the screen
public class CustomizeHolidayJobTest {
    @Test
    public void addPutsANewRowUnderTheHeader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.start();
        AppRunner runner = new AppRunner(app);
        runner.allowPermissions = true;
        runner.launch(AppRunner.launcherIntent(app));
        assertTrue(runner.click("Agree"));
        assertTrue(runner.click(app.getString(R.string.menu_settings)));
        assertTrue(runner.click(app.getString(R.string.customize_holiday_title)));
        CustomizeHolidayActivity editor = (CustomizeHolidayActivity) runner.top();
        TableLayout table = editor.findViewById(R.id.table);
        int rows = table.getChildCount();

        // the names editor waits for an answer
        assertTrue(runner.click(app.getString(R.string.add), app.getString(android.R.string.cancel)));
        assertEquals(rows + 1, table.getChildCount());
        assertTrue(table.getChildAt(1).getTag() instanceof DateFilter);
        assertTrue(runner.click(app.getString(R.string.ok)));
        assertEquals(app.getString(R.string.incomplete_holiday), ShadowToast.getTextOfLatestToast());
        assertTrue(runner.top() == editor && !editor.isFinishing());
    }
}
