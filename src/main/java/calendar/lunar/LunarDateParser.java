/*
 * Turns a free-text time query into date bounds and keeps the candidate media items whose packed
 * date falls within them. filter strips recognised pieces from the text in a fixed order: year,
 * month, week, day number, yesterday or the day before, an eight-digit date, then predefined
 * DateFilter rules. Each stage works only on what earlier stages left. Dates travel as ints of the
 * form year*10000 + month*100 + day, where a zero part acts as a wildcard in matchesRange.
 * expandRule turns one DateFilter rule into such packed values for a given year, and they are
 * compared with each item's rotation field when lunar, or its loadState field otherwise.
 */
package calendar.lunar;

import app.ads.BuilderArgument;
import app.ads.CalendarConverter;
import app.util.HolidayUtil;

import android.text.TextUtils;

import album.model.DateFilter;
import album.model.MediaItem;
import album.model.SearchParams;
import calendar.LunarDate;
import calendar.SolarDate;
import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.service.MainService;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Search task of type TIME. Matches go into the inherited result through addItem, and the loop
 * over candidates stops as soon as isCancelled reports true.
 */
public class LunarDateParser extends SearchTask {
    /**
     * Outcome of one parsing stage. matched says the stage recognised something, dates holds
     * (from, to) pairs with 0 meaning no end, and remainingText is the input with the recognised
     * characters removed, read only when matched is set.
     */
    public static class ParseResult {
        public boolean matched = false;
        public boolean lunar = false;
        public List<Pair<Integer, Integer>> dates = new ArrayList<>();
        public String remainingText = null;
    }

    /**
     * Resolves a DateFilter rule for target_year into at most one packed (start, end) pair; when
     * no branch yields a date, matched stays false. Whole-month, week-of-month and from-year rules
     * need a nonzero target_year, while range and plain rules also resolve with 0, which leaves
     * the year part empty so it matches any year.
     */
    public final ParseResult expandRule(DateFilter timeFilter, int target_year) {
        ParseResult result = new ParseResult();
        DateFilter.Ymd[] array_date = null;
        // type bits: 1 lunar, 2 range, 4 whole month, 8 week of month, 0x10 from the rule's year on
        if ((timeFilter.type & 2) != 0) {
            array_date = timeFilter.parseRange();
        } else {
            boolean lunar = (timeFilter.type & 1) != 0;
            // Whole-month rule: timeFilter.date is the month, and the rule resolves to that
            // month's last day in target_year.
            if ((timeFilter.type & 4) != 0) {
                if (target_year != 0) {
                    int target_month = timeFilter.date;
                    int year = target_year;
                    // Day 28 exists in every month, lunar ones included, so the walk below starts
                    // inside the month and reaches its end in a few steps.
                    int day = 28;
                    // For a lunar month, the lunar 28th is converted to its solar date so the
                    // Calendar can step through real days.
                    if (lunar) {
                        LunarDate lunar2 = new LunarDate(false, year, target_month, day);
                        SolarDate solar = CalendarConverter.lunarToSolar(lunar2);
                        year = solar.year;
                        target_month = solar.month;
                        day = solar.day;
                    }
                    Calendar cal = Calendar.getInstance();
                    int month = 0;
                    cal.set(year, target_month - 1, day);
                    // step forward until the month changes, then back one day to the month's last day
                    while (true) {
                        cal.add(Calendar.DAY_OF_YEAR, 1);
                        if (lunar) {
                            SolarDate solar = new SolarDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
                            // Each stepped day is converted back because lunar month boundaries do
                            // not follow the solar calendar.
                            month = CalendarConverter.solarToLunar(solar).month;
                        } else {
                            month = cal.get(Calendar.MONTH) + 1;
                        }
                        // Example: a 29-day solar February goes 28th, 29th, then the 1st of March,
                        // where month 3 differs and the loop stops.
                        if (month != timeFilter.date) {
                            break;
                        }
                    }
                    cal.add(Calendar.DAY_OF_YEAR, -1);
                    // After stepping back one day this is the month's last solar day; for a lunar
                    // rule it is replaced by that day's lunar day number.
                    int max_date = cal.get(Calendar.DAY_OF_MONTH);
                    if (lunar) {
                        SolarDate solar = new SolarDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
                        max_date = CalendarConverter.solarToLunar(solar).day;
                    }
                    array_date = new DateFilter.Ymd[1];
                    // The result keeps target_year and the rule's own month, so the conversion
                    // above only served to find the month's length.
                    array_date[0] = new DateFilter.Ymd(target_year, timeFilter.date, max_date);
                }
            } else if ((timeFilter.type & 8) != 0) {
                if (target_year != 0) {
                    int[] array_int = timeFilter.parseWeek();
                    int start = 1;
                    Calendar cal2 = Calendar.getInstance();
                    cal2.set(target_year, array_int[0] - 1, start);
                    // DAY_OF_WEEK is 1 for Sunday, so start becomes the number of days from the
                    // 1st to the first of the rule's weekday. For a Sunday (1) when the 1st is a
                    // Wednesday (4), 1 - 4 = -3, plus 7 gives 4, so the first Sunday is the 5th.
                    start = array_int[2] - cal2.get(Calendar.DAY_OF_WEEK);
                    if (start < 0) {
                        start += 7;
                    }
                    // array_int[0] is the month and array_int[1] the weekday's rank. In the example
                    // above, the second Sunday is 4 + 7 + 1, the 12th.
                    start += (7 * (array_int[1] - 1));
                    array_date = new DateFilter.Ymd[1];
                    array_date[0] = new DateFilter.Ymd(target_year, array_int[0], start + 1);
                }
            } else if ((timeFilter.type & 0x10) != 0) {
                if (target_year != 0) {
                    // A from-year rule resolves only for target years at or after the rule's year;
                    // only its month and day reach the packed value, which takes target_year
                    // instead.
                    DateFilter.Ymd ymd = timeFilter.parseDate();
                    if (target_year >= ymd.year) {
                        array_date = new DateFilter.Ymd[1];
                        array_date[0] = ymd;
                    }
                }
            } else {
                // A plain date resolves even when target_year is 0. Month 10 day 1 then packs to
                // 1001, which matchesRange treats as that day in any year.
                array_date = new DateFilter.Ymd[1];
                array_date[0] = timeFilter.parseDate();
            }
        }
        if (array_date != null) {
            int start_date = (target_year * 10000) + (array_date[0].month * 100) + array_date[0].day;
            // end_date stays 0 unless the rule is a range whose parse gave two entries; a 0 end
            // means a single day to the callers.
            int end_date = array_date.length == 2 ? (target_year * 10000) + (array_date[1].month * 100) + array_date[1].day : 0;
            result.lunar = (timeFilter.type & 1) != 0;
            result.matched = true;
            result.dates.add(new Pair<>(start_date, end_date));
        }
        return result;
    }

    /**
     * Checks a packed date part by part, where a zero year, month or day accepts any value. A
     * nonzero day_to makes day and day_to inclusive bounds: day 15 passes day 10 with day_to 20,
     * while day 10 with day_to 0 needs exactly the 10th.
     */
    public final boolean matchesRange(int year, int month, int day, int day_to, int date) {
        // Unpacking 1001, packed without a year, gives d_year 0, d_month 10 and d_day 1.
        int d_year = date / 10000;
        int d_month = (date - (d_year * 10000)) / 100;
        int d_day = date - (d_year * 10000) - (d_month * 100);
        if (year != 0 && d_year != year) {
            return false;
        }
        if (month != 0 && d_month != month) {
            return false;
        }
        if (day != 0) {
            if (day_to != 0) {
                if (d_day < day || d_day > day_to) {
                    return false;
                }
            } else if (d_day != day) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses the query in stages, each removing its match from txt, then adds every candidate
     * whose date fits. Example: 3月5日 loses 3月 to the month stage and 5日 to the day stage, leaving
     * empty text. time_from becomes 305, and each item is tested with matchesRange(0, 3, 5, 0,
     * value), which accepts the 5th of March in any year.
     */
    @Override
    public void filter(String filter, boolean isAll) {
        // 农历 in the text selects each item's rotation field for comparison; a matched predefined
        // rule later replaces this with its own lunar flag.
        boolean lunar = filter.contains("农历");
        String txt = filter;
        int year = 0;
        ParseResult year_result = null;
        ParseResult month_result = null;
        ParseResult week_result = null;
        ParseResult date_result = null;
        ParseResult date_special_result = null;
        ParseResult time_result = null;
        int month = 0;
        int date_from = 0;
        int date_to = 0;
        int time_from = 0;
        int time_to = 0;

        year_result = new ParseResult();
        // Year stage: the character before 年 either picks a relative year (去 one back, 前 two back,
        // 今 current) or ends a run of ASCII digits.
        int index = txt.indexOf("年");
        if (index >= 1) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());

            int ch = txt.charAt(index - 1);
            if (ch == '去') {
                year_result.matched = true;
                year_result.dates.add(new Pair<>(cal.get(Calendar.YEAR) - 1, 0));
                StringBuilder builder = new StringBuilder(txt);
                // Deletes both the prefix and 年, leaving the rest of the text for the month stage.
                year_result.remainingText = builder.delete(index - 1, index + 1).toString();
            } else if (ch == '前') {
                year_result.matched = true;
                year_result.dates.add(new Pair<>(cal.get(Calendar.YEAR) - 2, 0));
                StringBuilder builder = new StringBuilder(txt);
                year_result.remainingText = builder.delete(index - 1, index + 1).toString();
            } else if (ch == '今') {
                year_result.matched = true;
                year_result.dates.add(new Pair<>(cal.get(Calendar.YEAR), 0));
                StringBuilder builder = new StringBuilder(txt);
                year_result.remainingText = builder.delete(index - 1, index + 1).toString();
            } else if (ch >= '0' && ch <= '9') {
                StringBuilder builder = new StringBuilder();
                builder.append((char) ch);

                int i;
                for (i = index - 2; i >= 0; i--) {
                    ch = txt.charAt(i);
                    if (ch >= '0' && ch <= '9') {
                        builder.insert(0, (char) ch);
                    } else {
                        break;
                    }
                }

                String num = builder.toString();
                // Only two- or four-digit years count: 24年 becomes 2024, while any other length
                // leaves the stage unmatched and the text unchanged.
                if (num.length() == 2 || num.length() == 4) {
                    year_result.matched = true;
                    year_result.dates.add(new Pair<>(Integer.parseInt(num) + (num.length() == 2 ? 2000 : 0), 0));
                    StringBuilder builder1 = new StringBuilder(txt);
                    year_result.remainingText = builder1.delete(i + 1, index + 1).toString();
                }
            }
        }

        // Later stages read only remainingText, so removing the year here keeps its digits from
        // being taken as a month, day or eight-digit date.
        if (year_result.matched && year_result.dates.size() > 0) {
            year = year_result.dates.get(0).first;
            txt = year_result.remainingText;
        }

        if (!TextUtils.isEmpty(txt)) {
            month_result = new ParseResult();
            // 个月 is looked for first so that 上个月 finds 个 with 上 before it; searching for 月 alone
            // would find 个 in that spot and match nothing.
            index = txt.indexOf("个月");
            if (index == -1) {
                index = txt.indexOf('月');
            }
            if (index >= 1) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());

                int month_index = index;
                int ch = txt.charAt(month_index - 1);
                // 上 means the previous month and 上上 two months back. Calendar.MONTH is zero-based,
                // so its value already equals the previous month's one-based number.
                if (ch == '上') {
                    int cnt = 0;
                    int i = month_index - 2;
                    if (i >= 0 && txt.charAt(i) == '上') {
                        cnt = 1;
                    }
                    if (cnt > 0) {
                        // With MONTH 2 (March) this gives 1, January. From January (MONTH 0) it
                        // gives -1, raised to 11, November.
                        cnt = cal.get(Calendar.MONTH) - 1;
                        if (cnt <= 0) {
                            cnt += 12;
                        }
                        StringBuilder builder = new StringBuilder(txt);
                        month_result.remainingText = builder.delete(month_index - 2, month_index + 1).toString();
                    }
                    if (cnt == 0) {
                        // One month back, with MONTH 0 (January) wrapping to 12. The deletion runs
                        // from 上 through the next 月, which also removes 个 when present.
                        cnt = cal.get(Calendar.MONTH);
                        if (cnt == 0) {
                            cnt = 12;
                        }
                        StringBuilder builder = new StringBuilder(txt);
                        month_result.remainingText = builder.delete(month_index - 1, txt.indexOf('月', month_index) + 1).toString();
                    }
                    month_result.dates.add(new Pair<>(cnt, 0));
                    month_result.matched = true;
                } else if (ch == '这' || ch == '本') {
                    // 这 and 本 both select the current month, made one-based.
                    int timeval = cal.get(Calendar.MONTH) + 1;
                    month_result.dates.add(new Pair<>(timeval, 0));
                    StringBuilder builder = new StringBuilder(txt);
                    month_result.remainingText = builder.delete(month_index - 1, month_index + 1).toString();
                    month_result.matched = true;
                } else if (ch >= '0' && ch <= '9') {
                    // Up to two ASCII digits before 月 are read. A second digit sets cnt, otherwise
                    // the single digit is used, so 12月 gives 12 and 3月 gives 3.
                    int cnt = 0;
                    int i = month_index - 2;
                    if (i >= 0) {
                        ch = txt.charAt(i);
                        if (ch >= '0' && ch <= '9') {
                            cnt = Integer.parseInt(txt.substring(i, month_index));
                            StringBuilder builder = new StringBuilder(txt);
                            month_result.remainingText = builder.delete(i, month_index + 1).toString();
                        }
                    }
                    if (cnt == 0) {
                        cnt = Integer.parseInt(txt.substring(month_index - 1, month_index));
                        StringBuilder builder = new StringBuilder(txt);
                        month_result.remainingText = builder.delete(month_index - 1, month_index + 1).toString();
                    }
                    month_result.dates.add(new Pair<>(cnt, 0));
                    month_result.matched = true;
                } else if (chineseDigits.containsKey((char) ch)) {
                    int cnt = 0;
                    int i = month_index - 2;
                    if (i >= 0 && txt.charAt(i) == '十') {
                        cnt = chineseDigits.get((char) ch);
                        cnt += 10;
                        if (cnt <= 12) {
                            StringBuilder builder = new StringBuilder(txt);
                            month_result.remainingText = builder.delete(month_index - 2, month_index + 1).toString();
                        } else {
                            cnt = 0;
                        }
                    }
                    if (cnt == 0) {
                        cnt = chineseDigits.get((char) ch);
                        StringBuilder builder = new StringBuilder(txt);
                        month_result.remainingText = builder.delete(month_index - 1, month_index + 1).toString();
                    }
                    month_result.dates.add(new Pair<>(cnt, 0));
                    month_result.matched = true;
                }
            }

            if (month_result.matched && month_result.dates.size() > 0) {
                month = month_result.dates.get(0).first;
                txt = month_result.remainingText;
            }
        }

        // Week stage: 上周 is last week and 上上周 the week before, each running from Sunday to the
        // following Saturday. A character after 周 can then narrow it to one day or the weekend.
        if (!TextUtils.isEmpty(txt)) {
            week_result = new ParseResult();
            index = txt.indexOf("周");
            if (index >= 1) {
                int end = index + 1;
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());

                int start = index - 1;
                int week_from;
                int week_to;
                if (txt.charAt(start) == '上') {
                    int weeks;
                    if (index - 2 >= 0 && txt.charAt(index - 2) == '上') {
                        weeks = 2;
                        start = index - 2;
                    } else {
                        weeks = 1;
                    }
                    // back to this week's Sunday, then the requested number of weeks
                    int today = cal.get(Calendar.DAY_OF_WEEK);
                    if (today != Calendar.SUNDAY) {
                        // Example: on a Wednesday (4) this adds -3 days, landing on this week's
                        // Sunday.
                        cal.add(Calendar.DAY_OF_WEEK, Calendar.SUNDAY - today);
                    }
                    cal.add(Calendar.WEEK_OF_YEAR, -weeks);
                    // Packs the date as yyyyMMdd through a zero-padded string, then parses it back
                    // to an int.
                    week_from = Integer.parseInt(String.format(Locale.getDefault(), "%d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
                    cal.add(Calendar.DAY_OF_WEEK, 6);
                    week_to = Integer.parseInt(String.format(Locale.getDefault(), "%d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
                } else {
                    // Without 上 there is no default span, so a match then needs a weekday
                    // character after 周. Because start is 0, the deletion below then begins at the
                    // start of the text.
                    week_to = 0;
                    start = 0;
                    week_from = 0;
                }
                // The character after 周 may be a weekday from weekdayChars, 末 for the weekend, or
                // an ASCII digit 1 to 6 for Monday to Saturday.
                if (end < txt.length() && (weekdayChars.containsKey(txt.charAt(end)) || txt.charAt(end) == '末' || (txt.charAt(end) >= '1' && txt.charAt(end) <= '6'))) {
                    int ch = txt.charAt(end);
                    int day_of_week;
                    boolean weekend;
                    if (ch >= '1' && ch <= '6') {
                        // Digit n maps to DAY_OF_WEEK n + 1, so 1 is Monday (2) and 6 is Saturday
                        // (7).
                        day_of_week = ch - '0' + 1;
                        weekend = false;
                    } else if (weekdayChars.containsKey((char) ch)) {
                        day_of_week = weekdayChars.get((char) ch);
                        weekend = false;
                    } else if (ch == '末') {
                        day_of_week = Calendar.SATURDAY;
                        weekend = true;
                    } else {
                        day_of_week = 0;
                        weekend = false;
                    }
                    int current = cal.get(Calendar.DAY_OF_WEEK);
                    if (day_of_week != current) {
                        // roll changes only the weekday, staying within the week cal holds: the
                        // current one, or the one chosen by 上 or 上上.
                        cal.roll(Calendar.DAY_OF_WEEK, day_of_week - current);
                    }
                    week_from = Integer.parseInt(String.format(Locale.getDefault(), "%d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
                    // 末 starts on Saturday and adds one day for the following Sunday, giving a
                    // two-day span; a single weekday leaves week_to 0.
                    if (weekend) {
                        cal.add(Calendar.DAY_OF_WEEK, 1);
                        week_to = Integer.parseInt(String.format(Locale.getDefault(), "%d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
                    } else {
                        week_to = 0;
                    }
                    // end now also covers the weekday character, so it is removed along with 周.
                    end = index + 2;
                }
                // week_from stays 0 when neither 上 nor a weekday character matched, which leaves
                // the stage unmatched.
                if (week_from > 0) {
                    week_result.matched = true;
                    week_result.dates.add(new Pair<>(week_from, week_to));
                    week_result.remainingText = new StringBuilder(txt).delete(start, end).toString();
                }
            }

            if (week_result.matched && week_result.dates.size() > 0) {
                // The week's packed bounds go into time_from and time_to, which later take
                // precedence over any year, month and day found separately.
                time_from = week_result.dates.get(0).first;
                time_to = week_result.dates.get(0).second;
                txt = week_result.remainingText;
            }
        }

        // Day stage: 号 is looked for before 日. When the week stage matched, a 日 that followed 周
        // has already been removed.
        if (!TextUtils.isEmpty(txt)) {
            date_result = new ParseResult();
            index = txt.indexOf("号");
            if (index == -1) {
                index = txt.indexOf('日');
            }
            if (index >= 1) {
                int date_index = index;
                int ch = txt.charAt(date_index - 1);
                // Same one- or two-digit reading as the month stage, so 15号 gives 15.
                if (ch >= '0' && ch <= '9') {
                    int cnt = 0;
                    int i = date_index - 2;
                    if (i >= 0) {
                        ch = txt.charAt(i);
                        if (ch >= '0' && ch <= '9') {
                            cnt = Integer.parseInt(txt.substring(i, date_index));
                            StringBuilder builder = new StringBuilder(txt);
                            date_result.remainingText = builder.delete(i, date_index + 1).toString();
                        }
                    }
                    if (cnt == 0) {
                        cnt = Integer.parseInt(txt.substring(date_index - 1, date_index));
                        StringBuilder builder = new StringBuilder(txt);
                        date_result.remainingText = builder.delete(date_index - 1, date_index + 1).toString();
                    }
                    date_result.matched = true;
                    date_result.dates.add(new Pair<>(cnt, 0));
                } else if (chineseDigits.containsKey((char) ch)) {
                    // Chinese numerals are collected backwards from the character before the
                    // marker for as long as they are in chineseDigits.
                    StringBuilder builder = new StringBuilder();
                    builder.append((char) ch);

                    for (int i = date_index - 2; i >= 0; i--) {
                        ch = txt.charAt(i);
                        if (chineseDigits.containsKey((char) ch)) {
                            builder.insert(0, (char) ch);
                        } else {
                            break;
                        }
                    }

                    int cnt = 0;
                    try {
                        // Accepted shapes are a single numeral, 十X for 10 + X, and X十Y for X*10 +
                        // Y, so 二十五 gives 25. Other shapes, or an exception, give 0 and no match.
                        if (builder.length() <= 3) {
                            if (builder.length() == 1) {
                                if (builder.charAt(0) == '十') {
                                    cnt = 10;
                                } else {
                                    cnt = chineseDigits.get(builder.charAt(0));
                                }
                            } else if (builder.length() == 2 && builder.charAt(0) == '十') {
                                cnt = 10 + chineseDigits.get(builder.charAt(1));
                            } else if (builder.length() == 3 && builder.charAt(1) == '十') {
                                cnt = chineseDigits.get(builder.charAt(0)) * 10 + chineseDigits.get(builder.charAt(2));
                            } else {
                                cnt = 0;
                            }
                        }
                    } catch (Exception e) {
                        cnt = 0;
                    }

                    if (cnt != 0) {
                        date_result.matched = true;
                        date_result.dates.add(new Pair<>(cnt, 0));
                        StringBuilder text_builder = new StringBuilder(txt);
                        // The deletion spans every collected numeral plus the marker.
                        date_result.remainingText = text_builder.delete(date_index - builder.length(), date_index + 1).toString();
                    }
                }
            }

            if (date_result.matched && date_result.dates.size() > 0) {
                date_from = date_result.dates.get(0).first;
                txt = date_result.remainingText;
            }
        }

        if (!TextUtils.isEmpty(txt)) {
            date_special_result = new ParseResult();
            // 昨天 gives offset -1 and 前天 gives -2; offset 0 means neither was found, and the stage
            // is skipped.
            index = txt.indexOf("昨天");
            int offset = -1;
            if (index == -1) {
                index = txt.indexOf("前天");
                offset = index == -1 ? 0 : -2;
            }
            if (offset != 0) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                cal.add(Calendar.DAY_OF_YEAR, offset);
                date_special_result.dates.add(new Pair<>(Integer.parseInt(String.format(Locale.getDefault(), "%d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))), 0));
                date_special_result.matched = true;
                StringBuilder text_builder = new StringBuilder(txt);
                date_special_result.remainingText = text_builder.delete(index, index + 2).toString();
            }

            if (date_special_result.matched && date_special_result.dates.size() > 0) {
                // Like the week, this packed day overrides any year, month and day found earlier
                // when the values are combined below.
                time_from = date_special_result.dates.get(0).first;
                txt = date_special_result.remainingText;
            }
        }

        // Scans for the first run of ASCII digits. The loop exits at the first non-digit after
        // that run or at the end of the text, so only that run is considered.
        if (!TextUtils.isEmpty(txt)) {
            time_result = new ParseResult();
            index = 0;
            int timeval_from = -1;
            while (true) {
                if (index < txt.length()) {
                    char ch = txt.charAt(index);
                    if (ch >= '0' && ch <= '9') {
                        if (timeval_from == -1) {
                            timeval_from = index;
                        }
                        index++;
                        continue;
                    } else if (timeval_from == -1) {
                        index++;
                        continue;
                    }
                }

                // Only a run of exactly eight digits is taken, and it must lie strictly between
                // 19000000 and 20500000, read as yyyyMMdd; a parse failure leaves the stage
                // unmatched.
                if (index - timeval_from == 8) {
                    try {
                        int cnt = Integer.parseInt(txt.substring(timeval_from, index));
                        if (cnt > 19000000 && cnt < 20500000) {
                            time_result.matched = true;

                            time_result.dates.add(new Pair<>(cnt, 0));

                            StringBuilder builder = new StringBuilder(txt);
                            time_result.remainingText = builder.delete(timeval_from, index).toString();
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            }

            if (time_result.matched && time_result.dates.size() > 0) {
                time_from = time_result.dates.get(0).first;
                txt = time_result.remainingText;
            }
        }

        int timeval_from = 0;
        int timeval_to = 0;
        ParseResult time_predefined_result = null;
        // predefined date rules are only tried when no yyyyMMdd number was found
        if (!TextUtils.isEmpty(txt) && !time_result.matched) {
            // time_result is set whenever the condition reads it, because txt has not changed
            // since the time stage and an empty txt ends the check before time_result is read.
            int cnt = 0;
            time_predefined_result = new ParseResult();
            ArrayList<DateFilter> matched_time_filter = new ArrayList<>();
            // A rule is picked when any of its names, lowercased, contains the whole remaining
            // text, so a short leftover can pick several rules.
            for (DateFilter entry : BuilderArgument.dateFilters) {
                cnt = 0;
                if (entry.names != null) {
                    Iterator<String> keyword = entry.names.iterator();
                    while (true) {
                        if (!keyword.hasNext()) {
                            break;
                        } else if (keyword.next().toLowerCase().contains(txt)) {
                            cnt = 1;
                            break;
                        }
                    }
                }
                if (cnt > 0) {
                    matched_time_filter.add(entry);
                }
            }

            // Rules are tried in list order and the first one that yields a date wins.
            // remainingText is cleared so the text counts as fully used.
            for (DateFilter entry : matched_time_filter) {
                time_predefined_result = expandRule(entry, year);
                if (!time_predefined_result.matched) {
                    // A rule that fails for an explicit year is skipped. With no year, it is
                    // expanded for each year from params.endYear up to params.startYear, gathering
                    // one pair per year that resolves.
                    if (year != 0) {
                        continue;
                    }
                    MainService q = AlbumApplication.instance.getMainService(null, false);
                    if (q == null) {
                        continue;
                    }
                    SearchParams params = q.statistics;
                    for (int y = params.endYear; y <= params.startYear; y++) {
                        ParseResult temp = expandRule(entry, y);
                        if (temp.matched) {
                            // dates accumulates across years, and lunar ends with the flag from
                            // the last year that resolved.
                            time_predefined_result.dates.addAll(temp.dates);
                            time_predefined_result.matched = true;
                            time_predefined_result.lunar = temp.lunar;
                        }
                    }
                    if (!time_predefined_result.matched) {
                        continue;
                    }
                }
                time_predefined_result.remainingText = "";
                break;
            }

            // A single pair is unpacked into year, month and day bounds. Several pairs are instead
            // tested one by one in the candidate loop below.
            if (time_predefined_result.matched && time_predefined_result.dates.size() > 0) {
                if (time_predefined_result.dates.size() == 1) {
                    timeval_from = time_predefined_result.dates.get(0).first;
                    timeval_to = time_predefined_result.dates.get(0).second;
                    // Example: 1001 from a plain rule with no year gives year 0, month 10 and
                    // date_from 1.
                    year = timeval_from / 10000;
                    month = (timeval_from - year * 10000) / 100;
                    date_from = timeval_from % 100;
                    if (timeval_to != 0) {
                        date_to = timeval_to % 100;
                    }
                }
                lunar = time_predefined_result.lunar;
                txt = time_predefined_result.remainingText;
            }
        }

        // With no packed date from the week, yesterday or eight-digit stages, the separate parts
        // are packed together, with zeros kept as wildcards; otherwise the packed value is split
        // back into parts.
        if (time_from == 0) {
            time_from = month * 100 + year * 10000 + date_from;
        } else {
            year = time_from / 10000;
            month = (time_from - year * 10000) / 100;
            if (time_to != 0) {
                // The difference equals the end's day only when the end is in the same month. A
                // nonzero time_to is compared as a whole packed span below, so date_to is not read
                // on that path.
                date_to = (time_to - year * 10000 - month * 100);
            }
            date_from = time_from % 100;
        }

        for (MediaItem item2 : candidates) {
            if (isCancelled()) {
                return;
            }

            // For multi-year rule results, each pair is checked with matchesRange against rotation
            // or loadState, chosen by the rule's lunar flag rather than by 农历.
            if (time_predefined_result != null && time_predefined_result.matched && time_predefined_result.dates.size() > 1) {
                for (Pair<Integer, Integer> entry : time_predefined_result.dates) {
                    timeval_from = entry.first;
                    timeval_to = entry.second;

                    int cnt = time_predefined_result.lunar ? item2.rotation : item2.loadState;
                    int y = timeval_from / 10000;
                    int m = (timeval_from - y * 10000) / 100;
                    // % 10000 % 100 leaves just the day part. dt is 0 for single-day pairs, so
                    // matchesRange then needs the exact day.
                    int d = timeval_from % 10000 % 100;

                    int dt = timeval_to % 10000 % 100;

                    if (matchesRange(y, m, d, dt, cnt)) {
                        this.result.addItem(item2);
                    }
                }
            } else if (time_from != 0 && (time_to != 0 ? ((lunar ? item2.rotation : item2.loadState) >= time_from && (lunar ? item2.rotation : item2.loadState) <= time_to) : matchesRange(year, month, date_from, date_to, lunar ? item2.rotation : item2.loadState))) {
                this.result.addItem(item2);
            } else if (month == 0 && !TextUtils.isEmpty(txt)) {
                String[] list = HolidayUtil.names;

                String temp = txt;
                if (temp.length() > 2) {
                    temp = temp.substring(0, 2);
                }

                boolean yes = false;
                for (String date : list) {
                    if (temp.compareTo(date) == 0) {
                        yes = true;
                        break;
                    }
                }

                if (yes && !TextUtils.isEmpty(item2.location) && item2.location.contains(txt)) {
                    this.result.addItem(item2);
                }
            }
        }
    }

    /**
     * Chinese numerals 一 to 十 mapped to 1 to 10, used by the month and day stages.
     */
    public static final Map<Character, Integer> chineseDigits = new HashMap<>();
    /**
     * Weekday characters mapped to Calendar.DAY_OF_WEEK values, from 日 for Sunday (1) to 六 for
     * Saturday (7).
     */
    public static final Map<Character, Integer> weekdayChars = new HashMap<>();

    static {
        chineseDigits.put('一', 1);
        chineseDigits.put('二', 2);
        chineseDigits.put('三', 3);
        chineseDigits.put('四', 4);
        chineseDigits.put('五', 5);
        chineseDigits.put('六', 6);
        chineseDigits.put('七', 7);
        chineseDigits.put('八', 8);
        chineseDigits.put('九', 9);
        chineseDigits.put('十', 10);

        weekdayChars.put('日', 1);
        weekdayChars.put('一', 2);
        weekdayChars.put('二', 3);
        weekdayChars.put('三', 4);
        weekdayChars.put('四', 5);
        weekdayChars.put('五', 6);
        weekdayChars.put('六', 7);
    }

    /**
     * Registers the task with the superclass under SearchType.TIME.
     */
    public LunarDateParser() {
        super(SearchType.TIME);
    }
}
