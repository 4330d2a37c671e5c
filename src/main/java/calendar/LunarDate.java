package calendar;

/**
 * A date of the Chinese lunisolar calendar. year is the gregorian year in which the lunar year
 * begins, month is 1 to 12 and leap marks the leap month that follows the month of that number.
 */
public class LunarDate {
    public boolean leap;
    public int year;
    public int month;
    public int day;

    public LunarDate(boolean leap, int year, int month, int day) {
        this.leap = leap;
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
