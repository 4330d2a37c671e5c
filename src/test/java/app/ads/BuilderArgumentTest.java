/*
 * Tests BuilderArgument in its two uses. Holiday labels come from the rules loaded by init, and
 * lunar rules apply only to dates flagged as lunar. Points are spent by usePoints and renewed by
 * clearExpiredTips, starting from two AppSettings values.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvalin.tagalbum.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuilderArgumentTest {
    @Test
    public void shippedHolidaysLabelTheirDays() throws Exception {
        // AlbumApplication has copied the asset database into place and loaded the rules.
        BuilderArgument.init();

        // With no custom holidays, the labels checked below come only from the shipped rules.
        assertTrue(BuilderArgument.customHolidays.isEmpty());
        // 2024-05-12 is May's second Sunday; 10-01 opens the national-day range.
        assertEquals("[母亲节]", BuilderArgument.getDayLabels(2024, 5, 12, false).toString());
        List<String> national = BuilderArgument.getDayLabels(2024, 10, 1, false);
        // The same day can carry more than one label, and both must be in the list.
        assertTrue(national.contains("国庆节") && national.contains("国庆假期"));
        // A lunar rule matches only a lunar date.
        assertEquals("[龙抬头]", BuilderArgument.getDayLabels(2024, 2, 2, true).toString());
        // The same numbers, flagged as solar, must not give the lunar label.
        assertFalse(BuilderArgument.getDayLabels(2024, 2, 2, false).contains("龙抬头"));
    }

    @Test
    public void pointsAreSpentAndRenewedOnANewDay() {
        AppSettings settings = AppSettings.getInstance();
        settings.init(RuntimeEnvironment.getApplication());
        // Both settings are set to 1 and committed before BuilderArgument reads them.
        settings.editor.putInt("expByAds", 1).putInt("expByReward", 1).commit();
        BuilderArgument points = BuilderArgument.getInstance();

        points.usePoints(1);
        points.usePoints(1);
        // Two uses of 1 point bring the points to 0.
        assertEquals(0, points.getPoints());
        points.usePoints(1);
        // A third use leaves the points at 0 rather than going below it.
        assertEquals(0, points.getPoints());
        points.clearExpiredTips(1);
        // After clearExpiredTips(1) the points are back to 2, with both settings at 1.
        assertEquals(2, points.getPoints());
    }
}
