package album.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateFilterTest {
    @Test
    public void lunarMonthRuleMatchesOnlyTheMonthsLastDay() {
        // Lunar (1) + whole month (4) rule for the 12th month: its last day, 除夕.
        DateFilter eve = new DateFilter();
        eve.type = 5;
        eve.date = 12;
        // Lunar 2022's 12th month has 30 days, lunar 2024's has 29.
        assertTrue(eve.matchesDate(2022, 12, 30, true));
        assertFalse(eve.matchesDate(2022, 12, 29, true));
        assertTrue(eve.matchesDate(2024, 12, 29, true));
        // A lunar date is not read as a solar one.
        assertFalse(eve.matchesDate(2022, 12, 31, false));
    }
}
