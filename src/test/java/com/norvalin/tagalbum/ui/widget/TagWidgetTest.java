/*
 * Drives a TagWidget chip with synthetic touch events. In editable mode it gets a nine-patch
 * background and right padding for the close icon, and its close listener fires on a release
 * inside the top-right box. Once back in read-only mode the same release does nothing, and the
 * base background returns.
 */
package com.norvalin.tagalbum.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.NinePatchDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.norvalin.tagalbum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagWidgetTest {
    /**
     * Builds a single-pointer event at the current uptime and hands it straight to onTouchEvent,
     * bypassing dispatch. The event is recycled in finally so the pooled object goes back even if
     * the handler throws.
     */
    private static boolean touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        try {
            return v.onTouchEvent(e);
        } finally {
            e.recycle();
        }
    }

    /** An editable chip shows the close icon and reports a release in its top-right box only. */
    @Test
    public void editableChipClosesOnReleaseInTheCloseBox() {
        Application app = RuntimeEnvironment.getApplication();
        TagWidget chip = (TagWidget) LayoutInflater.from(app).inflate(R.layout.tag_widget, null);
        chip.setText("beach");
        AtomicReference<View> closed = new AtomicReference<>();
        chip.setOnCloseListener(closed::set);
        chip.updateBackground(true);
        assertTrue(chip.getBackground() instanceof NinePatchDrawable);
        // the text keeps clear of the icon
        assertTrue(chip.getPaddingRight() >= chip.closeIcon.getIntrinsicWidth() / 2);
        // Bounds of 200×60 with no parent let touches be placed: (195, 2) lies in the top-right
        // corner, and (10, 40) lies lower left, outside the close box.
        chip.layout(0, 0, 200, 60);

        // A down in the close box is consumed but does not close. Only a release there fires the
        // listener, and a release elsewhere does not.
        assertTrue(touch(chip, MotionEvent.ACTION_DOWN, 195, 2));
        assertNull(closed.get());
        touch(chip, MotionEvent.ACTION_UP, 10, 40);
        assertNull(closed.get());
        touch(chip, MotionEvent.ACTION_UP, 195, 2);
        assertSame(chip, closed.get());

        // read-only again: no close box
        closed.set(null);
        chip.updateBackground(false);
        touch(chip, MotionEvent.ACTION_UP, 195, 2);
        assertNull(closed.get());
        assertEquals(chip.baseBackground, chip.getBackground());
    }
}
