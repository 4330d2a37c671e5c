package calendar.lunar;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import album.model.DateFilter;
import album.model.MediaItem;
import app.ads.BuilderArgument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The date phrases of the search: each family of LunarDateParser's stages once, and input it rejects. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LunarDateParserTest {
    private final List<MediaItem> items = new ArrayList<>();

    /** A photo taken on the solar date (yyyyMMdd), whose lunar date and holiday labels are given. */
    private void photo(int solar, int lunar, String labels) {
        MediaItem item = new MediaItem();
        item.mediaId = solar;
        item.loadState = solar;
        item.rotation = lunar;
        item.location = labels;
        items.add(item);
    }

    /** The solar dates of the photos that the phrase finds. */
    private List<Integer> find(String phrase) {
        LunarDateParser parser = new LunarDateParser();
        parser.candidates = items;
        parser.filter(phrase, false);
        List<Integer> found = new ArrayList<>();
        for (MediaItem item : parser.result.items) {
            found.add(item.mediaId);
        }
        return found;
    }

    private static int key(Calendar cal) {
        return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
    }

    private static DateFilter rule(int type, int date, String... names) {
        DateFilter filter = new DateFilter();
        filter.type = type;
        filter.date = date;
        filter.names = Arrays.asList(names);
        return filter;
    }

    /** The phrase finds the photo of the first date and not the one of the second. */
    private void findsOnly(String phrase, int match, int other) {
        items.clear();
        photo(match, 0, null);
        photo(other, 0, null);
        assertEquals(phrase, Arrays.asList(match), find(phrase));
    }

    @Test
    public void relativeToToday() {
        int today = key(Calendar.getInstance());
        int year = today / 10000;
        findsOnly("去年", (year - 1) * 10000 + 615, year * 10000 + 615);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 10);
        int thisMonth = key(cal);
        cal.add(Calendar.MONTH, -1);
        findsOnly("上个月", key(cal), thisMonth);
        // the 月 of 上个月 is taken with it and finds no rule whose name holds 月
        BuilderArgument.dateFilters = Arrays.asList(rule(0, 101, "元月"));
        findsOnly("上个月", key(cal), thisMonth);
        cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK) - 7);
        findsOnly("上周", key(cal), today);
        cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -1);
        findsOnly("昨天", key(cal), today);
    }

    @Test
    public void writtenDates() {
        photo(20231001, 0, null);
        photo(20221001, 0, null);
        photo(20221002, 0, null);
        assertEquals(Arrays.asList(20231001), find("23年10月1号"));
        assertEquals(Arrays.asList(20231001, 20221001), find("十月一日"));
        assertEquals(Arrays.asList(20221002), find("20221002"));
    }

    @Test
    public void holidayRules() {
        BuilderArgument.dateFilters = Arrays.asList(rule(0, 1001, "国庆节", "国庆"), rule(1, 202, "龙抬头"),
                rule(8, 1145, "感恩节"), rule(2, 10011007, "国庆假期", "黄金周"));
        photo(20231001, 20230817, null);
        photo(20221005, 20220910, null);
        photo(20240311, 20240202, null);
        photo(20240202, 20231223, null);
        photo(20231123, 20231011, null);
        photo(20231126, 20231014, null);
        assertEquals(Arrays.asList(20231001), find("国庆"));
        assertEquals(Arrays.asList(20231001, 20221005), find("黄金周"));
        // a lunar rule compares the lunar date
        assertEquals(Arrays.asList(20240311), find("龙抬头"));
        // the fourth Thursday of November, not the fourth Sunday
        assertEquals(Arrays.asList(20231123), find("2023年感恩节"));
    }

    @Test
    public void lunarDatesAndFestivalNames() {
        photo(20230929, 20230815, "中秋节");
        photo(20230815, 20230629, null);
        assertEquals(Arrays.asList(20230929), find("农历八月十五日"));
        assertEquals(Arrays.asList(20230929), find("中秋"));
    }

    @Test
    public void textThatIsNoDateFindsNothing() {
        photo(20231001, 20230817, "国庆节");
        photo(20230123, 20230102, null);
        assertEquals(0, find("202310011").size());
        assertEquals(0, find("123年").size());
        assertEquals(0, find("海边").size());
    }
}
