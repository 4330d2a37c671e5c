/*
 * Inflates the event manager's action bar and checks its ComboBox. Setting the list shows and
 * selects the first item. Each later text change re-matches the text against the list, giving -1
 * when nothing matches.
 */
package com.norvalin.tagalbum.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.norvalin.tagalbum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComboBoxTest {
    /** The event manager's combo box: typed text selects the matching event, ignoring case. */
    @Test
    public void typedTextSelectsTheMatchingItem() {
        Application app = RuntimeEnvironment.getApplication();
        View bar = LayoutInflater.from(app).inflate(R.layout.actionbar_event_manager, null);
        ComboBox combo = bar.findViewById(R.id.combo_box);
        combo.setStringList(Arrays.asList("Trip", "Wedding"));
        assertEquals("Trip", combo.editText.getText().toString());
        assertEquals(0, combo.curSel);

        // setText fires the box's text handling at once, so getCurSel already reflects it:
        // "wedding" matches "Wedding" at index 1, and "party" matches no item.
        combo.editText.setText("wedding");
        assertEquals(1, combo.getCurSel());
        combo.editText.setText("party");
        assertEquals(-1, combo.getCurSel());
    }
}
