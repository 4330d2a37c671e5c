package app.ads;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import calendar.LunarDate;
import calendar.SolarDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarConverterTest {
    private static void assertLunar(boolean leap, int y, int m, int d, LunarDate date) {
        assertEquals(leap + " " + y + "/" + m + "/" + d, date.leap + " " + date.year + "/" + date.month + "/" + date.day);
    }

    private static void assertSolar(int y, int m, int d, SolarDate date) {
        assertEquals(y + "/" + m + "/" + d, date.year + "/" + date.month + "/" + date.day);
    }

    @Test
    public void leapMonthDateConvertsAndBack() {
        // 2023-03-22 is the 1st of 2023's leap 2nd month, a month after the ordinary 2nd month.
        assertLunar(true, 2023, 2, 1, CalendarConverter.solarToLunar(new SolarDate(2023, 3, 22)));
        assertSolar(2023, 3, 22, CalendarConverter.lunarToSolar(new LunarDate(true, 2023, 2, 1)));
        assertSolar(2023, 2, 20, CalendarConverter.lunarToSolar(new LunarDate(false, 2023, 2, 1)));
        // 2020's leap 4th month: its 10th day, 2020-06-01, and back.
        assertLunar(true, 2020, 4, 10, CalendarConverter.solarToLunar(new SolarDate(2020, 6, 1)));
        assertSolar(2020, 6, 1, CalendarConverter.lunarToSolar(new LunarDate(true, 2020, 4, 10)));
    }

    @Test
    public void lunarYearChangesAtTheNewYearNotOnJanuaryFirst() {
        // 2023-01-21 is still the 30th of the 12th month of lunar year 2022; the 22nd is 2023/1/1.
        assertLunar(false, 2022, 12, 30, CalendarConverter.solarToLunar(new SolarDate(2023, 1, 21)));
        assertLunar(false, 2023, 1, 1, CalendarConverter.solarToLunar(new SolarDate(2023, 1, 22)));
        assertSolar(2023, 1, 21, CalendarConverter.lunarToSolar(new LunarDate(false, 2022, 12, 30)));
    }
}
