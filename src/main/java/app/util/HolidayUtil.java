package app.util;

import app.ads.CalendarConverter;

import calendar.LunarDate;
import calendar.SolarDate;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The lunar date of a day with its traditional festival or solar term. Festivals follow the lunar
 * date (none in a leap month); solar terms follow the sun, as the day on which its ecliptic
 * longitude reaches a multiple of 15 degrees in China's time (UTC+8).
 */
public class HolidayUtil {
    public static class DayInfo {
        public boolean valid;
        public int year, month, day;
        public String name;
    }

    public static class HolidayInfo {
        public boolean isHoliday;
        public String name;
    }

    // Lunar month * 100 + day of each festival; 除夕, the year's last day, is checked apart.
    private static final int[] FESTIVAL_DATES = {101, 115, 505, 707, 715, 815, 909, 1208};
    private static final String[] FESTIVALS = {"春节", "元宵节", "端午节", "七夕节", "中元节", "中秋节", "重阳节", "腊八节"};
    private static final String NEW_YEARS_EVE = "除夕";
    // Indexed by the sun's longitude / 15, from 春分 at 0 degrees.
    private static final String[] SOLAR_TERMS = {"春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑",
            "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒",
            "立春", "雨水", "惊蛰"};

    /**
     * The first two characters of every name getDayInfo gives, which is what a search text is
     * compared with.
     */
    public static final String[] names = new String[FESTIVALS.length + 1 + SOLAR_TERMS.length];

    static {
        int i = 0;
        for (String name : FESTIVALS) {
            names[i++] = name.substring(0, 2);
        }
        names[i++] = NEW_YEARS_EVE;
        for (String name : SOLAR_TERMS) {
            names[i++] = name;
        }
    }

    /**
     * year, month and day are the gregorian date; the result holds its lunar date and, if the day
     * has one, the festival or else the solar term.
     */
    public static DayInfo getDayInfo(int year, int month, int day) {
        DayInfo info = new DayInfo();
        LunarDate lunar = CalendarConverter.solarToLunar(new SolarDate(year, month, day));
        info.valid = true;
        info.year = lunar.year;
        info.month = lunar.month;
        info.day = lunar.day;
        if (!lunar.leap) {
            int key = lunar.month * 100 + lunar.day;
            for (int i = 0; i < FESTIVAL_DATES.length; i++) {
                if (FESTIVAL_DATES[i] == key) {
                    info.name = FESTIVALS[i];
                }
            }
            if (lunar.month == 12) {
                Calendar next = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                next.clear();
                next.set(year, month - 1, day + 1);
                LunarDate tomorrow = CalendarConverter.solarToLunar(new SolarDate(next.get(Calendar.YEAR),
                        next.get(Calendar.MONTH) + 1, next.get(Calendar.DAY_OF_MONTH)));
                if (tomorrow.month == 1 && tomorrow.day == 1) {
                    info.name = NEW_YEARS_EVE;
                }
            }
        }
        if (info.name == null) {
            int term = solarTermOf(year, month, day);
            if (term >= 0) {
                info.name = SOLAR_TERMS[term];
            }
        }
        return info;
    }

    /**
     * Whether the gregorian date has a festival or solar term, and its name.
     */
    public static HolidayInfo getHolidayInfo(int year, int month, int day) {
        HolidayInfo info = new HolidayInfo();
        info.name = getDayInfo(year, month, day).name;
        info.isHoliday = info.name != null;
        return info;
    }

    /**
     * The index in SOLAR_TERMS of the term that begins on the gregorian date, or -1.
     */
    private static int solarTermOf(int year, int month, int day) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.clear();
        cal.set(year, month - 1, day);
        // Julian day at 0:00 UTC, then the day in UTC+8 runs from 8 hours before to 16 after.
        double jd = cal.getTimeInMillis() / 86400000.0 + 2440587.5;
        int start = (int) (sunLongitude(jd - 8 / 24.0) / 15);
        int end = (int) (sunLongitude(jd + 16 / 24.0) / 15);
        return start != end ? end : -1;
    }

    /**
     * The sun's apparent ecliptic longitude in degrees, 0 to 360, at Julian day jd (the low
     * accuracy series of Meeus, Astronomical Algorithms ch. 25, about 0.01 degrees).
     */
    private static double sunLongitude(double jd) {
        double t = (jd - 2451545.0) / 36525;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double longitude = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        longitude %= 360;
        return longitude < 0 ? longitude + 360 : longitude;
    }
}
