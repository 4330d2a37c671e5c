/*
 * Lays out three 40×20 children in a FlowLayout 100 pixels wide and checks where it wraps. The
 * first two fit side by side (0+40+40 = 80). The third would end at 120, so it starts a second row
 * at top 20, back at left 0.
 */
package com.norvalin.tagalbum.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlowLayoutTest {
    @Test
    public void childThatDoesNotFitStartsANewRow() {
        FlowLayout layout = new FlowLayout(RuntimeEnvironment.getApplication());
        View[] chips = new View[3];
        for (int i = 0; i < chips.length; i++) {
            chips[i] = new View(layout.getContext());
            layout.addView(chips[i], new ViewGroup.MarginLayoutParams(40, 20));
        }
        // Exactly 100 wide with no height limit, so the measured height comes from the rows: two
        // rows of 20 give at least 40, the last assertion's bound.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 100, layout.getMeasuredHeight());

        assertEquals(0, chips[1].getTop());
        assertEquals(40, chips[1].getLeft());
        assertEquals(20, chips[2].getTop());
        assertEquals(0, chips[2].getLeft());
        assertTrue(layout.getMeasuredHeight() >= 40);
    }
}
