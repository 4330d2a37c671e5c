/*
 * Feeds ActivityResults straight to a_2's onActivityResult and checks how it ends a
 * RewardBeanActivity. The activity is built with get() alone, so it is never created or shown. A
 * cancelled result leaves the activity open; a paid result finishes it with RESULT_OK and the
 * amount credited.
 */
package androidx.camera.core.impl.utils.futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import com.norvalin.tagalbum.ui.activity.RewardBeanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardResultTest {
    /** Only a paid result credits beans (ten per unit); a cancelled payment leaves the screen open. */
    @Test
    public void onlyPaidResultCreditsTenBeansPerUnit() {
        RewardBeanActivity activity = Robolectric.buildActivity(RewardBeanActivity.class).get();

        // The cancelled result carries an amount too, so the check shows the amount alone does not
        // finish the screen.
        new a_2(activity, 4).onActivityResult(new ActivityResult(Activity.RESULT_CANCELED, new Intent().putExtra("amount", 5)));
        assertFalse(activity.isFinishing());

        // A new a_2 is built for the paid result instead of reusing the first one.
        new a_2(activity, 4).onActivityResult(new ActivityResult(Activity.RESULT_OK, new Intent().putExtra("amount", 5)));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // 5 units at ten beans each gives the 50 in the result Intent.
        assertEquals(50, shadowOf(activity).getResultIntent().getIntExtra("amount", 0));
    }
}
