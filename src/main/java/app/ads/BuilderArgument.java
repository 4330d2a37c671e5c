package app.ads;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import album.model.DateFilter;
import app.database.AlbumDatabaseHelper;

import com.norvalin.tagalbum.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * App state kept for the process: the holiday rules of t_holidays (the shipped ones and the user's
 * own, DateFilter.negated = user_defined) and the ad-skip points earned as experience (AboutActivity)
 * and spent one by one (ServiceCallback, ImageViewActivity), renewed on the first start of each day.
 */
public class BuilderArgument {
    public static BuilderArgument instance;

    /** Every rule of t_holidays, in id order; transfer picks the user's own ones from it. */
    public static List<DateFilter> holidays = new ArrayList<>();
    /** The user's own rules (user_defined = 1), edited by CustomizeHolidayActivity. */
    public static List<DateFilter> customHolidays = new ArrayList<>();
    /** The rules that dates are matched against (labels, chips, search). */
    public static List<DateFilter> dateFilters = holidays;

    public BuilderArgument() {
    }

    /** The constructor R8 gives a merged class, called with a null marker (TransactionConverter's instance). */
    public BuilderArgument(Object marker) {
    }

    public static BuilderArgument getInstance() {
        if (instance == null) {
            instance = new BuilderArgument();
        }
        return instance;
    }

    /**
     * Loads the rules from t_holidays. Called in the main process once the database helper is
     * open.
     */
    @SuppressLint("Range")
    public static void init() {
        List<DateFilter> all = new ArrayList<>();
        List<DateFilter> custom = new ArrayList<>();
        SQLiteDatabase db = AlbumDatabaseHelper.getInstance().getReadableDatabase();
        try (Cursor cursor = db.query("t_holidays", null, null, null, null, null, "id")) {
            int userDefined = cursor.getColumnIndex("user_defined");
            while (cursor.moveToNext()) {
                DateFilter filter = new DateFilter(userDefined >= 0 && cursor.getInt(userDefined) != 0);
                filter.folderId = cursor.getInt(cursor.getColumnIndex("id"));
                filter.names = new ArrayList<>(Arrays.asList(cursor.getString(cursor.getColumnIndex("name")).split("\\|")));
                filter.type = cursor.getInt(cursor.getColumnIndex("type"));
                filter.date = cursor.getInt(cursor.getColumnIndex("date"));
                all.add(filter);
                if (filter.negated)
                    custom.add(filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holidays = all;
        dateFilters = all;
        customHolidays = custom;
    }

    /**
     * After the v14 migration has copied the shipped holidays into t_holidays, the rules are read
     * again from there.
     */
    public static void migrateSegments() {
        init();
    }

    /**
     * The first names of the rules that match this date; isLunar tells whether year/month/day is
     * a lunar date (only lunar rules match it) or a solar one. Never null.
     */
    public static List<String> getDayLabels(int year, int month, int day, boolean isLunar) {
        List<String> labels = new ArrayList<>();
        for (DateFilter filter : dateFilters) {
            if (filter.names != null && !filter.names.isEmpty() && filter.matchesDate(year, month, day, isLunar))
                labels.add(filter.names.get(0));
        }
        return labels;
    }

    /** Experience earned by watching ads and by rewards (AboutActivity). */
    public int getExp() {
        AppSettings settings = AppSettings.getInstance();
        return settings.getExpByAds() + settings.getExpByReward();
    }

    /** Points left today: the experience minus what was spent since the last renewal. */
    public int getPoints() {
        int points = getExp() - AppSettings.getInstance().preferences.getInt("usedPoints", 0);
        return Math.max(points, 0);
    }

    public void usePoints(int count) {
        AppSettings settings = AppSettings.getInstance();
        settings.editor.putInt("usedPoints", settings.preferences.getInt("usedPoints", 0) + count).commit();
    }

    /**
     * Called on the first start of a new day: spending older than the given number of days
     * expires, so the day starts with the full points again.
     */
    public void clearExpiredTips(int days) {
        if (days > 0)
            AppSettings.getInstance().editor.putInt("usedPoints", 0).commit();
    }
}
