/*
 * Holds a gregorian year, month and day in public mutable fields, with no range checks.
 */
package calendar;

/**
 * A gregorian date, month 1 to 12.
 */
public class SolarDate {
    public int year;
    public int month;
    public int day;

    public SolarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
