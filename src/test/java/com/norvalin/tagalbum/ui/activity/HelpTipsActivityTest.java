/*
 * Writes one photo, starts the app with MainFragmentTest.start's second argument false, and
 * expects the help tip activity on top with its popup showing and its text equal to the search
 * tip. The theme check reads windowIsTranslucent from the tip activity's own theme.
 */
package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.TypedArray;

import album.fragment.MainFragmentTest;

import com.norvalin.tagalbum.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The first start: the first help tip shows over the main screen, pointing at the search button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTipsActivityTest {
    @Rule
    public TemporaryFolder photos = new TemporaryFolder();

    @Test
    public void theFirstHelpTipShowsOverTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LastYearDayTest.photo(photos.getRoot(), "one.jpg", -10, 12, 0);
        // Here the top activity after the start is the tip screen, not the main activity.
        HelpTipsActivity tip = (HelpTipsActivity) MainFragmentTest.start(photos.getRoot(), false).top();
        assertTrue(tip.tipsPopup.popup.isShowing());
        assertEquals(app.getString(R.string.tips_search), tip.tipsText);
        // its window lets the main screen under it show through
        TypedArray theme = tip.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        assertTrue(theme.getBoolean(0, false));
        theme.recycle();
    }
}
