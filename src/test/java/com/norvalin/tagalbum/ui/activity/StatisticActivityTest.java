package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.norvalin.tagalbum.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Statistics from the main screen's menu: its four pages, the third with the collage of the busiest day. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticActivityTest {
    @Rule
    public TemporaryFolder photos = new TemporaryFolder();

    @Test
    public void fourPagesWithTheBusiestDaysCollage() throws Exception {
        // the busiest day is the timeline's oldest, its photos later in the day than now
        LastYearDayTest.photo(photos.getRoot(), "one.jpg", 0, 23, 58);
        LastYearDayTest.photo(photos.getRoot(), "two.jpg", 0, 23, 59);
        LastYearDayTest.photo(photos.getRoot(), "other.jpg", 40, 10, 0);
        StatisticActivity stat = (StatisticActivity) LastYearDayTest.open(photos.getRoot(), R.string.menu_statistic).top();
        assertEquals(4, stat.pageViews.size());
        ImageView collage = stat.pageViews.get(2).findViewById(R.id.image);
        assertTrue(collage.getDrawable() instanceof BitmapDrawable);
        assertEquals(collage.getLayoutParams().width, ((BitmapDrawable) collage.getDrawable()).getBitmap().getWidth());
    }
}
