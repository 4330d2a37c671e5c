/*
 * Builds RewardBeanItem from attribute sets as a layout inflater would pass them and checks two
 * cases. An amount of 5 marked selected is read back with its custom text view gone. An amount of
 * -1 keeps the custom text view visible.
 */
package com.norvalin.tagalbum.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.AttributeSet;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.norvalin.tagalbum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardBeanItemTest {
    @Test
    public void amountFromTheLayoutAndTheCustomEntry() {
        AttributeSet five = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.amount, "5").addAttribute(R.attr.rewardSelected, "true").build();
        RewardBeanItem item = new RewardBeanItem(RuntimeEnvironment.getApplication(), five);
        assertEquals(5, item.getAmount());
        assertTrue(item.isSelected());
        assertEquals(View.GONE, item.findViewById(R.id.custom_text).getVisibility());

        // No rewardSelected attribute here, so only the amount of -1 decides that the custom text
        // view shows.
        AttributeSet custom = Robolectric.buildAttributeSet().addAttribute(R.attr.amount, "-1").build();
        RewardBeanItem customItem = new RewardBeanItem(RuntimeEnvironment.getApplication(), custom);
        assertEquals(-1, customItem.getAmount());
        assertEquals(View.VISIBLE, customItem.findViewById(R.id.custom_text).getVisibility());
    }
}
