package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HolidayUtilTest {
    @Test
    public void dayInfoGivesLunarDateAndName() {
        // 清明 2023 falls on the 15th of the leap 2nd month.
        HolidayUtil.DayInfo info = HolidayUtil.getDayInfo(2023, 4, 5);
        assertEquals("2023/2/15 清明", info.year + "/" + info.month + "/" + info.day + " " + info.name);
        assertEquals("中秋节", HolidayUtil.getDayInfo(2023, 9, 29).name);
        assertEquals("除夕", HolidayUtil.getDayInfo(2025, 1, 28).name);
        // The 7th of 2006's leap 7th month is no 七夕.
        assertNull(HolidayUtil.getDayInfo(2006, 8, 30).name);
    }

    @Test
    public void solarTermFollowsChinaTime() {
        // The 2019 equinox was on March 20 at 21:58 UTC, March 21 in China.
        assertEquals("春分", HolidayUtil.getDayInfo(2019, 3, 21).name);
        assertNull(HolidayUtil.getDayInfo(2019, 3, 20).name);
    }
}
