package app.ads;

import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.TimeZone;

import calendar.LunarDate;
import calendar.SolarDate;

/**
 * Converts between gregorian and Chinese lunar dates. The arithmetic (new moons, major solar terms,
 * leap months) is ICU's ChineseCalendar; both calendars are read in one zone so a day stays a day.
 */
public class CalendarConverter {
    // ChineseCalendar's extended year counts from 2637 BC, so gregorian year = extended year - 2637.
    private static final int EPOCH_OFFSET = 2637;

    public static SolarDate lunarToSolar(LunarDate lunar) {
        ChineseCalendar chinese = new ChineseCalendar(TimeZone.GMT_ZONE);
        chinese.clear();
        chinese.set(ChineseCalendar.EXTENDED_YEAR, lunar.year + EPOCH_OFFSET);
        chinese.set(ChineseCalendar.MONTH, lunar.month - 1);
        chinese.set(ChineseCalendar.IS_LEAP_MONTH, lunar.leap ? 1 : 0);
        chinese.set(ChineseCalendar.DAY_OF_MONTH, lunar.day);
        GregorianCalendar solar = new GregorianCalendar(TimeZone.GMT_ZONE);
        solar.setTimeInMillis(chinese.getTimeInMillis());
        return new SolarDate(solar.get(GregorianCalendar.YEAR), solar.get(GregorianCalendar.MONTH) + 1,
                solar.get(GregorianCalendar.DAY_OF_MONTH));
    }

    public static LunarDate solarToLunar(SolarDate solar) {
        GregorianCalendar gregorian = new GregorianCalendar(TimeZone.GMT_ZONE);
        gregorian.clear();
        gregorian.set(solar.year, solar.month - 1, solar.day);
        ChineseCalendar chinese = new ChineseCalendar(TimeZone.GMT_ZONE);
        chinese.setTimeInMillis(gregorian.getTimeInMillis());
        return new LunarDate(chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1,
                chinese.get(ChineseCalendar.EXTENDED_YEAR) - EPOCH_OFFSET,
                chinese.get(ChineseCalendar.MONTH) + 1, chinese.get(ChineseCalendar.DAY_OF_MONTH));
    }
}
