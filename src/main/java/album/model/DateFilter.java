/*
 * Describes a date rule that matches a calendar day. The rule can be a fixed day, a yearly day, a
 * month-day range, the last day of a month, or the nth weekday of a month. The type bits choose
 * how the packed date integer is read, through parseDate, parseWeek or parseRange. matchesDate
 * then applies that reading to one day. matches compares two filters field by field, and equals
 * only checks that they belong to the same folder.
 */
package album.model;

import androidx.annotation.NonNull;

import app.ads.CalendarConverter;

import calendar.LunarDate;
import calendar.SolarDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class DateFilter extends Condition2 {
    /**
     * Bit flags in type. The lunar bit combines with any one of the others, and the first set bit
     * among range, holiday, weekday and date picks the rule.
     */
    private static final int TYPE_LUNAR = 0x1;
    private static final int TYPE_RANGE = 0x2;
    private static final int TYPE_HOLIDAY = 0x4;
    private static final int TYPE_WEEKDAY = 0x8;
    private static final int TYPE_DATE = 0x10;

    public static class Ymd {
        public int year, month, day;

        public Ymd(int y, int m, int d) {
            year = y;
            month = m;
            day = d;
        }

        @NonNull
        @Override
        public String toString() {
            return year + "/" + month + "/" + day;
        }
    }
    public List<String> names;
    public int type;
    public int date; //yyyyMMdd, MMddMMdd, MWD or month, depending on type
    public int folderId;
    public boolean negated;

    /**
     * Reads date as yyyyMMdd, so 20240315 gives year 2024, month 3, day 15.
     */
    public final Ymd parseDate() {
        return new Ymd(date / 10000, date % 10000 / 100, date % 100);
    }

    /**
     * Reads date as month, week and weekday digits, so 521 gives month 5, week 2 and weekday 1
     * (Calendar.SUNDAY).
     */
    public final int[] parseWeek() {
        return new int[]{date / 100, date % 100 / 10, date % 10};
    }

    /**
     * Reads date as two MMdd values with year 0. For example, 3150420 gives 3/15 to 4/20.
     */
    public final Ymd[] parseRange() {
        return new Ymd[]{
                new Ymd(0, date / 1000000, date % 1000000 / 10000),
                new Ymd(0, date % 10000 / 100, date % 100)};
    }


    @SuppressWarnings({"unchecked", "ConstantConditions"})
    public boolean matchesDate(int year, int month, int day, boolean isLunar) {
        // A lunar filter only tests lunar input, and a solar filter only tests solar input.
        if (((type & TYPE_LUNAR) != 0) != isLunar) {
            return false;
        }

        if ((type & TYPE_RANGE) != 0) {
            Ymd[] range = parseRange();
            // Both days become MMdd numbers and are compared inclusively. With range 3/15–4/20,
            // April 1 gives 401, which matches. A start later than the end matches no day.
            int monthDay = month * 100 + day;
            return monthDay >= range[0].month * 100 + range[0].day &&
                    monthDay <= range[1].month * 100 + range[1].day;
        } else if ((type & TYPE_HOLIDAY) != 0 && month == date) {
            //Lunar dates are stepped through the gregorian calendar
            if (isLunar) {
                //First, convert from lunar date to gregorian date
                SolarDate sd = CalendarConverter.lunarToSolar(
                        new LunarDate(false, year, month, day));
                // The lunar conversion ignores leap months, because LunarDate is built with false.
                year = sd.year;
                month = sd.month;
                day = sd.day;
            }

            //Then, move to the next day, converting back to lunar date if needed
            Calendar next = Calendar.getInstance();
            // Calendar months are zero-based, hence month - 1.
            next.set(year, month - 1, day);
            next.add(Calendar.DAY_OF_YEAR, 1);
            year = next.get(Calendar.YEAR);
            month = next.get(Calendar.MONTH) + 1;
            day = next.get(Calendar.DAY_OF_MONTH);
            if (isLunar) {
                LunarDate ld = CalendarConverter.solarToLunar(new SolarDate(year, month, day));
                // Only month and day are converted back, because the final check needs no year.
                month = ld.month;
                day = ld.day;
            }

            //Matches the last day of the month
            return month != date && day == 1;
        } else if ((type & TYPE_WEEKDAY) != 0) {
            // In this branch, date is read as MWD (month, week, weekday).
            int[] param = parseWeek();

            Calendar cal = Calendar.getInstance();
            cal.set(year, month - 1, day);
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            // The weekday uses Calendar's numbering, where 1 is Sunday and 7 is Saturday.
            if (month != param[0] || dayOfWeek != param[2]) {
                return false;
            }
            int week = param[1];

            int firstDay;
            cal = Calendar.getInstance();
            cal.set(year, month - 1, 1);
            firstDay = cal.get(Calendar.DAY_OF_WEEK);
            // offset is the number of days from the 1st of the month to the first day with the
            // wanted weekday, wrapped into 0..6.
            int offset = dayOfWeek - firstDay;
            if (offset < 0) {
                offset += 7;
            }
            // For example, in May 2024 the 1st is a Wednesday (4). For the second Sunday (1),
            // offset is -3 + 7 = 4, so day - 1 must equal 7 + 4, which is day 12.
            return (day - 1) == (week - 1) * 7 + offset;

        } else if ((type & TYPE_DATE) != 0) {
            Ymd ymd = parseDate();
            // In this branch the day recurs every year from the stored year onward, and years
            // before it never match.
            if (year < ymd.year) {
                return false;
            }

            return ymd.month == month && ymd.day == day;
        } else {
            // With no rule bit set, or only the lunar bit, the stored year is ignored and the day
            // recurs every year.
            Ymd ymd = parseDate();
            return ymd.month == month && ymd.day == day;
        }
    }

    public DateFilter() {}

    /**
     * Copies names into a new list, so other.names must not be null.
     */
    public DateFilter(DateFilter other) {
        folderId = other.folderId;
        names = new ArrayList<>(other.names);
        type = other.type;
        date = other.date;
        negated = other.negated;
    }

    public DateFilter(boolean negated) {
        this.negated = negated;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DateFilter.class != o.getClass()) return false;

        DateFilter other = (DateFilter) o;
        // Equality depends only on folderId, so filters with different rules still compare equal.
        return !(folderId != other.folderId);
    }

    @Override
    public boolean matches(Condition2 condition) {
        if (!equals(condition)) {
            return false;
        }

        DateFilter other = (DateFilter) condition;
        if (type != other.type || date != other.date || negated != other.negated) {
            return false;
        }

        // The sort happens on copies, so neither filter's own list is reordered.
        List<String> names = new ArrayList<>(this.names);
        List<String> otherNames = new ArrayList<>(other.names);
        Collections.sort(names);
        Collections.sort(otherNames);
        return names.equals(otherNames);
    }

    @NonNull
    @Override
    public String toString() {
        return "names: " + names + ',' + "type: " + type + "," + "date: " + date;
    }
}
