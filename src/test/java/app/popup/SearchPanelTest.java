/*
 * Builds SearchResult2 objects with a fixed term and a chosen number of items, adds them to a
 * SearchPanel as SearchItems, and checks the rows its itemList shows. Under ALL only types with
 * items appear, with the combined row first. Selecting one type shows just its row. Tapping a row
 * passes that result to the listener, hides the panel and clears the list.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import album.model.MediaItem;
import calendar.lunar.SearchResult2;
import calendar.lunar.SearchType;
import search.SearchItem;

/** Held in src/test/pending until SearchPanel (album/model) compiles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchPanelTest {
    static SearchResult2 result(SearchType type, int count) {
        SearchResult2 result = new SearchResult2();
        result.type = type;
        result.term = "昨天";
        result.fullQuery = "昨天";
        for (int i = 0; i < count; i++) {
            MediaItem item = new MediaItem();
            // Ids start at 1, so each item of a result has a distinct, nonzero mediaId.
            item.mediaId = i + 1;
            result.addItem(item);
        }
        return result;
    }

    @Test
    public void oneRowPerTypeAndATapSubmitsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        SearchPanel panel = new SearchPanel(activity, anchor, 0, 0);
        SearchResult2[] submitted = new SearchResult2[1];
        panel.listener = result -> submitted[0] = result;

        SearchResult2 all = result(SearchType.ALL, 2);
        panel.addItem(new SearchItem(result(SearchType.TAG, 0)));
        panel.addItem(new SearchItem(result(SearchType.TIME, 2)));
        panel.addItem(new SearchItem(all));
        assertTrue(panel.showing);
        // Under ALL the type that found nothing is left out; the combined row comes first.
        assertEquals(2, panel.itemList.getChildCount());
        // The row text is the type label, then the term, then the item count in parentheses, here
        // 2 for the ALL result.
        assertEquals("All: 昨天 (2)", ((TextView) panel.itemList.getChildAt(0)).getText().toString());

        // One category lists its own row, even when empty.
        panel.setSearchType(SearchType.TAG);
        assertEquals(1, panel.itemList.getChildCount());
        assertEquals("Tag: 昨天 (0)", ((TextView) panel.itemList.getChildAt(0)).getText().toString());

        panel.setSearchType(SearchType.ALL);
        // ALL is selected again first, so that child 0 is the combined row whose result must reach
        // the listener.
        panel.itemList.getChildAt(0).performClick();
        assertSame(all, submitted[0]);
        assertFalse(panel.showing);
        assertEquals(0, panel.itemList.getChildCount());
    }
}
