/*
 * Static helpers for a photo album app, ranging from MediaStore scanning and date labelling to
 * dialogs, list diffing, formatting and device queries. readImageInfo turns one cursor row into a
 * MediaItem: hashString gives its key, fillDateFields and getDateKey produce yyyymmdd-style
 * integers and '|'-joined labels (joinStrings and splitToList round-trip them), and the finished
 * item goes to the scan service and the event bus. showBlockingDialog and showAlertDialog block
 * the caller inside runMessageLoop until a LoopExitException carries a code back out. screenSize
 * is a process-wide cache that getScreenSize fills on first use and readImageInfo reads for its
 * width filter.
 */
package app.util;

import app.ads.AdUtils;
import app.ads.BuilderArgument;
import app.ads.LogUtils;
import app.async.AboutDialogListener;
import app.database.AlbumDatabaseHelper;
import app.footprint.NetworkManager;
import album.model.CityFolder;
import album.model.Condition2;
import album.model.CountryFolder;
import album.model.FloatPoint;
import album.model.FolderType;
import album.model.LocationFolder;
import album.model.MediaItem;
import event.EventBus;
import task.CalcImageMd5Task;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase.AlbumPaths;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.ImageScanService;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.activity.HtmlViewActivity;
import com.huawei.hms.analytics.HiAnalytics;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Lowercase hex table indexed by a 4-bit value; bytesToHex and therefore md5Hex produce
     * lowercase output because of it.
     */
    public static final char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
    public static final byte[] scratchBuffer = new byte[17];
    /**
     * Shared cache of {widthPixels, heightPixels}, filled once by getScreenSize; {0, 0} means not
     * yet measured.
     */
    public static final int[] screenSize = new int[]{0, 0};

    /**
     * Copies location ids and address from the first point within 10 of the item's coordinates
     * (the unit is whatever DistanceUtil.getDistance returns) that has all four ids positive and a
     * non-empty tag, then saves the item; returns false for uploaded items or when no point
     * qualifies.
     */
    public static boolean applyNearbyLocation(MediaItem item, List<FloatPoint> points) {
        if (item.uploaded) {
            return false;
        }
        for (FloatPoint i : points) {
            // Points are treated as xCoord = latitude and yCoord = longitude, matching
            // calcDistance's argument order.
            if (calcDistance(item.latitude, item.longitude, i.xCoord, i.yCoord) >= 10f)
                continue;
            if (i.width <= 0 || i.height <= 0 || i.rotation <= 0 || i.quality <= 0) continue;
            if (TextUtils.isEmpty(i.tag)) continue;
            // FloatPoint's width, height, rotation and quality fields carry the country, city,
            // district and spot ids here.
            item.countryId = i.width;
            item.cityId = i.height;
            item.districtId = i.rotation;
            item.spotId = i.quality;
            item.address = i.tag;
            AlbumDatabaseHelper.getInstance().updateLocation(item);
            return true;
        }
        return false;
    }

    /**
     * Arguments are (lat1, lon1, lat2, lon2); the double result from DistanceUtil is narrowed to
     * float.
     */
    public static float calcDistance(float i1, float i2, float i3, float i4) {
        return (float) DistanceUtil.getDistance(new LatLng(i1, i2), new LatLng(i3, i4));
    }

    public static float dpToPixelFloat(Context i1, float i2) {
        // Unrounded dp conversion: 10 dp at density 1.5 gives 15.0.
        return i2 * i1.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context i1, float i2) {
        // Adds 0.5 before truncating so positive values round to nearest: 3 dp at density 1.5 is
        // 4.5 + 0.5, giving 5 px.
        return (int) (i2 * i1.getResources().getDisplayMetrics().density + 0.5f);
    }

    // Shows the dialog and blocks in a nested message loop until a button ends it.
    public static boolean showBlockingDialog(Context i2, String i3) {
        // The initial 0 is always overwritten by runMessageLoop's return value.
        int t4 = 0;
        ThrowOnClickListenerAlt t5 = ThrowOnClickListenerAlt.INSTANCE;
        AlertDialog.Builder t6 = new AlertDialog.Builder(i2, R.style.MyAlertDialog);
        t6.setPositiveButton(android.R.string.ok, t5);
        t6.setNegativeButton(android.R.string.cancel, t5);
        t6.setMessage(i3);
        t6.setOnCancelListener(CodedCancelListener.CANCEL_ZERO);
        AlertDialog t7 = t6.create();
        t7.setCanceledOnTouchOutside(false);
        t7.show();
        t4 = runMessageLoop();
        // True only when the loop exits with code -1, the value of
        // DialogInterface.BUTTON_POSITIVE; a normal loop return (0) or any other code yields
        // false.
        boolean t3 = t4 == -1;
        return t3;
    }

    /**
     * Splits a key of the form Y*10000 + M*100 + D back into year (key / 10000), month ((key %
     * 10000) / 100) and day (key % 100), the inverse of getDateKey.
     */
    public static String formatDateKey(int i1, Context i2) {
        int t3 = i1 / 10000;
        int t4 = i1 % 10000;
        int t5 = t4 / 100;

        int t6 = i1 % 100;

        // Only year, month and day are set, so the current time of day remains in the calendar;
        // the output format decides whether it shows.
        Calendar t7 = Calendar.getInstance();
        t7.set(Calendar.YEAR, t3);
        // Calendar.MONTH is zero-based, hence the minus one.
        t7.set(Calendar.MONTH, t5 - 1);
        t7.set(Calendar.DAY_OF_MONTH, t6);
        long t8 = t7.getTimeInMillis();
        return DateFormat.format(i2.getString(R.string.date_format_with_year), t8).toString();
    }

    public static boolean isPackageInstalled(Context i3, String i4) {
        boolean t5 = false;
        PackageManager t6 = i3.getPackageManager();
        // getPackageInfo throws NameNotFoundException when the package is absent, which leaves the
        // result false.
        try {
            t6.getPackageInfo(i4, 0);
            t5 = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return t5;
    }

    public static boolean isChineseLocale(Context i2) {
        // Matches any language code containing "zh", using the configuration's primary locale.
        return i2.getResources().getConfiguration().locale
                .getLanguage().contains("zh");
    }

    public static Bitmap loadDrawableBitmap(Context i2, int i3) {
        Drawable t5 = ContextCompat.getDrawable(i2, i3);
        return ImageUtils.drawableToBitmap(t5, 0, 0);
    }

    /**
     * Compares an old list (i14) with a new one (i15) by equals(): i16 receives items only in the
     * new list, i17 items only in the old list, and i18 pairs (old, new) that are equal but differ
     * by matches(). All three outputs are cleared first, and the pass costs old size times new
     * size comparisons.
     */
    public static <T extends Condition2> void diffKeyedLists(List<T> i14, List<T> i15, @NonNull List<T> i16, @NonNull List<T> i17, @NonNull List<Pair<T, T>> i18) {
        i16.clear();
        i17.clear();
        i18.clear();
        // With no old list, everything in the new list counts as added; with neither list, all
        // outputs stay empty.
        if (i14 == null) {
            if (i15 == null) return;
            i16.addAll(i15);
            return;
        }

        if (i15 == null) {
            i17.addAll(i14);
            return;
        }
        for (T t13 : i14) {
            boolean t4 = false;
            // Each old item pairs only with the first equal new item; later duplicates in the new
            // list are not examined for it.
            for (T t5 : i15) {
                if (!t13.equals(t5))
                    continue;
                t4 = true;
                if (!t13.matches(t5)) i18.add(new Pair<>(t13, t5));
                break;
            }
            if (t4) continue;
            i17.add(t13);
        }
        for (T t12 : i15) {
            boolean t6 = false;
            for (T t7 : i14) {
                if (!t7.equals(t12))
                    continue;
                t6 = true;
                break;
            }
            if (t6) continue;
            i16.add(t12);
        }
    }

    /**
     * Non-blocking counterpart of showBlockingDialog: both buttons share one AboutDialogListener
     * built with code 1, and cancelling goes to FalseCancelListener; both are handed the callback,
     * and this method returns as soon as the dialog is shown.
     */
    public static void showConfirmDialog(Context i2, String i3, DialogCallback i4) {

        AboutDialogListener t5 = new AboutDialogListener(i4, 1);
        AlertDialog.Builder t6 = new AlertDialog.Builder(i2);
        t6.setPositiveButton(android.R.string.ok, t5);
        t6.setNegativeButton(android.R.string.cancel, t5);
        t6.setMessage(i3);
        t6.setOnCancelListener(new FalseCancelListener(i4));
        AlertDialog t7 = t6.create();
        t7.setCanceledOnTouchOutside(false);
        t7.show();
    }

    /**
     * Splits on a single character and drops empty tokens: "|a||b|" with '|' gives [a, b], and an
     * empty string gives an empty list.
     */
    public static List<String> splitToList(String i5, char i4) {
        String t10;
        ArrayList<String> t8;
        int t6;
        t8 = new ArrayList<>();
        int t7 = 0;
        t6 = i5.indexOf(i4);
        while (t6 != -1) {
            // A separator right after the previous one, or at index 0, yields no token because t6
            // == t7.
            if (t6 > t7) {
                t10 = i5.substring(t7, t6);
                t8.add(t10);
            }
            t7 = t6 + 1;
            t6 = i5.indexOf(i4, t7);
        }
        if (t7 < i5.length()) t8.add(i5.substring(t7));
        return t8;
    }

    /**
     * Derives date fields from a seconds timestamp: with i2 true it reads modifiedTime and writes
     * faceCount, otherwise it reads size and writes rotation. Both values are yyyymmdd integers
     * built from the HolidayUtil day info. Day labels are merged into the '|'-wrapped location
     * string.
     */
    public static void fillDateFields(MediaItem item, boolean i2) {
        Calendar t3 = Calendar.getInstance();
        // Both source fields hold seconds (see readImageInfo), so they are scaled to milliseconds
        // here.
        t3.setTimeInMillis(1000 * (i2 ? item.modifiedTime : item.size));
        int t4 = t3.get(Calendar.YEAR);
        int t5 = t3.get(Calendar.MONTH) + 1;
        int t6 = t3.get(Calendar.DAY_OF_MONTH);
        HolidayUtil.DayInfo t7 = HolidayUtil.getDayInfo(t4, t5, t6);
        ArrayList<String> t8 = new ArrayList<String>();
        if (t7.valid) {
            String t9;
            if (i2) {
                // "%d%02d%02d" packs the day info's year, month and day into one integer; for
                // example, year Y, month 3 and day 5 becomes Y*10000 + 305.
                t9 = String.format(Locale.getDefault(), "%d%02d%02d", t7.year, t7.month, t7.day);
                item.faceCount = Integer.parseInt(t9);
            } else {
                t9 = String.format(Locale.getDefault(), "%d%02d%02d", t7.year, t7.month, t7.day);
                item.rotation = Integer.parseInt(t9);
            }
            // Labels for the day info's own date come first (flag true), then its name, then
            // labels for the plain calendar date (flag false), which are added even when the day
            // info is invalid.
            List<String> t10 = BuilderArgument.getDayLabels(t7.year, t7.month, t7.day, true);
            if (!AppUtils.isListEmpty(t10)) t8.addAll(t10);
            if (!TextUtils.isEmpty(t7.name)) {
                // For this one name, a fixed suffix is appended before the name is added as a
                // label.
                if (t7.name.compareTo("清明") == 0) t7.name = app.ads.AppUtils.appendTwo(new StringBuilder(), t7.name, "节");
                t8.add(t7.name);
            }
        }
        t8.addAll(BuilderArgument.getDayLabels(t4, t5, t6, false));
        // The location is rewritten only when at least one label was found; the old tokens follow
        // the new labels and the result is wrapped in separators, e.g. "|a|b|".
        if (!t8.isEmpty()) {
            if (!TextUtils.isEmpty(item.location)) t8.addAll(splitToList(item.location, '|'));
            item.location = joinStrings((String[]) t8.toArray(new String[0]), '|', true);
        }
    }

    /**
     * Starts from the dimension resource's size and lowers it by 1 dp per step until the text
     * measures no wider than i6 pixels, then returns that size in pixels.
     */
    public static float fitTextSize(int i6, String i7, int i8) {
        float t10;
        Context t9;
        t9 = AlbumApplication.instance;
        t10 = t9.getResources().getDimension(i8);
        TextPaint t12 = new TextPaint();
        while (true) {
            t12.setTextSize(t10);
            if (t12.measureText(i7) <= i6) break;
            t10 -= 1.0f * t9.getResources().getDisplayMetrics().density;
        }
        return t10;
    }

    /**
     * Prints gigabytes with one decimal when above 1 GiB, otherwise whole megabytes when above 1
     * MiB, otherwise whole kilobytes. Exactly 1 GiB prints "1024M", and 1.5 MiB prints "1536K"
     * because 1 is not greater than 1.
     */
    public static String formatFileSize(long i7) {
        float t10;
        String t8;
        t10 = (float) i7 / 1073741824f;
        if (t10 > 1.0f) {
            t8 = String.format(Locale.getDefault(), "%.1f", t10);
            // Drops a trailing ".0" (the last two characters): 2147483648 bytes gives "2.0", then
            // "2G".
            if (t8.charAt(t8.length() - 1) == '0') t8 = t8.substring(0, t8.length() - 2);
            return LogUtils.concat2(t8, "G");
        }
        int t6 = (int) (i7 / (1024 * 1024));
        if (t6 > 1) return String.format(Locale.getDefault(), "%dM", t6);
        int t7 = (int) (i7 / 1024);
        return String.format(Locale.getDefault(), "%dK", t7);
    }

    public static String pickLocalizedName(Context i6, CityFolder i7) {
        String t9;
        if (i7 == null) return null;
        // Chinese locales try countryName first. All locales then fall back to stateName,
        // abbreviation and, last, the countryName the place has.
        if (isChineseLocale(i6)) t9 = i7.countryName; else t9 = i7.stateName;
        if (TextUtils.isEmpty(t9)) t9 = i7.stateName;
        if (TextUtils.isEmpty(t9)) t9 = i7.abbreviation;
        if (TextUtils.isEmpty(t9)) t9 = i7.countryName;
        return t9;
    }

    /**
     * Turns milliseconds into [HH:]MM:SS, with the hours part only when non-zero: 3725000 ms gives
     * 1 h, 2 min and 5 s, so "01:02:05", while 65000 ms gives "01:05".
     */
    public static String formatDuration(int i7) {
        String t8 = "";
        int t9 = i7 / 1000;
        int t10 = t9 / 3600;
        int t11 = t9 - 3600 * t10;
        int t12 = t11 / 60;
        int t13 = t11 - t12 * 60;
        if (t10 > 0) t8 = AdUtils.newBuilder(t8).append(String.format(Locale.getDefault(),
                "%02d:", t10)).toString();
        String t6 = AdUtils.newBuilder(AdUtils.newBuilder(t8).append(String
                .format(Locale.getDefault(), "%02d:", t12)).toString()).append(String
                .format(Locale.getDefault(), "%02d", t13)).toString();
        return t6;
    }

    // 0: Chinese characters, digits and '-' only; 1: Latin letters, spaces, digits and '-' only; 2: anything else
    public static int getTextType(String i4) {
        // Both patterns use *, so an empty string matches the first and returns 0.
        if (Pattern.compile("[\u4e00-\u9fa5\\-0-9]*").matcher(i4).matches()) {
            return 0;
        }
        if (Pattern.compile("[a-zA-Z \\-0-9]*").matcher(i4).matches()) {
            return 1;
        }
        return 2;
    }

    /**
     * Both coordinates pass through normalizeLongitude before formatting.
     */
    public static String formatLatLng(MediaItem item) {
        float t8 = normalizeLongitude(item.longitude);
        float t9 = normalizeLongitude(item.latitude);
        // Latitude is printed first.
        return String.format(Locale.getDefault(), "%f,%f", t9, t8);
    }

    /**
     * Takes seconds, not milliseconds; dates in the current year use the short date_format, and
     * all other dates use date_format_with_year.
     */
    public static String formatTimestamp(long l7, Context i9) {
        Calendar t8 = Calendar.getInstance();
        t8.setTimeInMillis(System.currentTimeMillis());
        int t10 = t8.get(Calendar.YEAR);
        l7 *= 1000;
        t8.setTimeInMillis(l7);
        String t11 = DateFormat.format(i9
                .getString(t8.get(Calendar.YEAR) == t10 ? R.string.date_format : R.string.date_format_with_year), l7).toString();
        return t11;
    }

    /**
     * Both values must lie within -180..180 inclusive; the same bound is applied to each argument.
     */
    public static boolean isValidLatLng(float i3, float i4) {
        if (i3 < -180.0f) return false;
        if (i3 > 180.0f) return false;
        if (i4 < -180.0f) return false;
        if (i4 > 180.0f) return false;
        return true;
    }

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Chinese locales prefer name, others prefer pinyin; the fallbacks then run pinyin, shortName
     * and name, returning null or empty only when all three are empty.
     */
    public static String pickLocalizedText(Context i3, LocationFolder i4) {
        if (i4 == null) {
            return null;
        }
        String t3;
        boolean t4 = AppUtils.isChineseLocale(i3);
        if (t4) {
            t3 = i4.name;
        } else {
            t3 = i4.pinyin;
        }
        if (TextUtils.isEmpty(t3)) {
            t3 = i4.pinyin;
        }
        if (TextUtils.isEmpty(t3)) {
            t3 = i4.shortName;
        }
        if (TextUtils.isEmpty(t3)) {
            t3 = i4.name;
        }
        return t3;
    }

    /**
     * Same fallback scheme as pickLocalizedText: Chinese locales prefer name, others englishName,
     * then englishName, isoCode and name in turn.
     */
    public static String pickLocalizedLabel(Context i6, CountryFolder i7) {
        String t10;
        if (i7 == null) {
            return null;
        }
        if (isChineseLocale(i6)) {
            t10 = i7.name;
        } else {
            t10 = i7.englishName;
        }
        if (TextUtils.isEmpty(t10)) {
            t10 = i7.englishName;
        }
        if (TextUtils.isEmpty(t10)) {
            t10 = i7.isoCode;
        }
        if (TextUtils.isEmpty(t10)) {
            t10 = i7.name;
        }
        return t10;
    }

    /**
     * Takes milliseconds and returns Y*10000 + M*100 + D in the default time zone, the key that
     * formatDateKey decodes.
     */
    public static int getDateKey(long t6) {
        int t9;
        Calendar t11 = Calendar.getInstance();
        t11.setTimeInMillis(t6);
        t9 = t11.get(Calendar.YEAR) * 10000;
        t9 += (t11.get(Calendar.MONTH) + 1) * 100;
        t9 += t11.get(Calendar.DAY_OF_MONTH);
        return t9;
    }

    @SuppressLint("Range")
    public static MediaItem readImageInfo(Cursor i8, Context i7, ImageScanService<?> i9, boolean i10) {
        // Fills screenSize before the width check further down reads screenSize[0].
        AppUtils.getScreenSize(i7);
        float[] t14 = new float[]{0.0f, 0.0f};
        MediaItem t15 = new MediaItem();
        t15.path = i8.getString(i8.getColumnIndex("_data"));
        // createTime holds the MediaStore row id here; getThumbnailId later uses it to find the
        // thumbnail row.
        t15.createTime = i8.getLong(i8.getColumnIndex("_id"));
        if (!ThumbnailFileUtils.isFileExists(t15.path)) {
            return null;
        }
        // skip the album's own files and its thumbnails
        if (t15.path.startsWith(AlbumPaths.tempDirectory + "tagalbum_")
                || t15.path.startsWith(AlbumPaths.thumbnails)) {
            return null;
        }
        // width holds the path hash, the key MainService.getImageByHash looks up during rescans.
        t15.width = AppUtils.hashString(t15.path);
        // videoWidth holds the _size column (bytes) here and is compared with the stored item to
        // detect changes.
        t15.videoWidth = (int) i8.getLong(i8.getColumnIndex("_size"));
        InputStream t1 = null;
        try {
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i8.getString(i8.getColumnIndex(MediaStore.Images.Media._ID)));
            // On API 29+ setRequireOriginal asks for the unredacted file, so EXIF location
            // survives; if that open fails, the EXIF reader falls back to the file path.
            if (Build.VERSION.SDK_INT >= 29) {
                try {
                    t1 = i7.getContentResolver().openInputStream(MediaStore.setRequireOriginal(uri));
                } catch (Exception i20) {
                }
            } else {
                t1 = i7.getContentResolver().openInputStream(uri);
            }
            ExifInterface t3 = null;
            int t2;
            int t17;
            if (t1 != null) {
                t3 = new ExifInterface(t1);
            }
            if (t3 == null) {
                t3 = new ExifInterface(t15.path);
            }
            t2 = t3.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // For 90 or 270 degree EXIF rotation the stored width and height are swapped, so
            // orientation and duration end up holding the displayed width and height.
            if (t2 == ExifInterface.ORIENTATION_ROTATE_90 || t2 == ExifInterface.ORIENTATION_ROTATE_270) {
                t15.orientation = i8.getInt(i8.getColumnIndex("height"));
                t17 = i8.getColumnIndex("width");
            } else {
                t15.orientation = i8.getInt(i8.getColumnIndex("width"));
                t17 = i8.getColumnIndex("height");
            }
            t15.duration = i8.getInt(t17);
            // A zero width from MediaStore is replaced by decoding the image's size from the file,
            // with the same swap rule.
            if (t15.orientation == 0) {
                IntPair t19 = ImageUtils.getImageSize(t15.path);
                if (t2 == ExifInterface.ORIENTATION_ROTATE_90 || t2 == ExifInterface.ORIENTATION_ROTATE_270) {
                    t15.orientation = t19.second;
                    t17 = t19.first;
                } else {
                    t15.orientation = t19.first;
                    t17 = t19.second;
                }
                t15.duration = t17;
            }
            // Images narrower than a quarter of the screen width are skipped; on a 1080-pixel-wide
            // screen, anything under 270 px is dropped.
            if (t15.orientation < screenSize[0] / 4) {
                return null;
            }
            // size holds a seconds timestamp: date_modified, else date_added, else datetaken
            // (milliseconds) divided by 1000.
            t15.size = i8.getLong(i8.getColumnIndex("date_modified"));
            if (t15.size == 0) {
                Log.w("Utils", "modify time is 0! try use added time");
                t15.size = i8.getLong(i8.getColumnIndex("date_added"));
                if (t15.size == 0L) {
                    Log.w("Utils", "add time is 0! try use taken time");
                    t15.size = i8.getLong(i8.getColumnIndex("datetaken")) / 1000L;
                }
            }
            if (t15.size > 0) {
                AppUtils.fillDateFields(t15, false);
            }
            t15.modifiedTime = t15.size;
            // modifiedTime prefers the EXIF DateTime parsed in the default time zone and falls
            // back to datetaken / 1000; a parse failure leaves the earlier value of size.
            String t18 = t3.getAttribute(ExifInterface.TAG_DATETIME);
            if (t18 != null) {
                SimpleDateFormat t23 = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
                try {
                    t23.parse(t18);
                    t15.modifiedTime = t23.getCalendar().getTimeInMillis() / 1000L;
                } catch (Exception i24) {
                    i24.printStackTrace();
                }
            } else {
                t15.modifiedTime = i8.getLong(i8.getColumnIndex("datetaken")) / 1000L;
            }
            if (t15.modifiedTime > 0) {
                AppUtils.fillDateFields(t15, true);
            }
            // When no MediaStore time was found, the taken time stands in for size as well; an
            // item with neither is rejected.
            if (t15.size == 0) {
                if (t15.modifiedTime <= 0L) {
                    return null;
                }
                t15.size = t15.modifiedTime;
                AppUtils.fillDateFields(t15, false);
            }
            // On rescans (i10), an item is skipped when MainService already holds the same hash
            // with the same byte count and time. When there is no in-memory match and the service
            // has not finished loading, or no MainService was given, the database decides whether
            // the image is unchanged.
            if (i10) {
                boolean t19;
                boolean t20;
                if (i9 instanceof MainService) {
                    MainService t21 = (MainService) i9;
                    MediaItem t22 = t21.getImageByHash(t15.width);
                    t19 = t22 != null && t15.videoWidth == t22.videoWidth && t15.size == t22.size;
                    t20 = !t21.loaded;
                } else {
                    t19 = false;
                    t20 = true;
                }
                if (!t19 && t20 ? AlbumDatabaseHelper.getInstance().isImageUnchanged(t15) : t19) {
                    return null;
                }
                if (t15.videoWidth > 1000000) {
                    System.out.println("debug break");
                }
            }
            // videoHeight holds the folder id for the path.
            t15.videoHeight = AlbumDatabaseHelper.getInstance().getFolderId(t15.path, t15.size);
            ThumbnailFileUtils.clearStaleCover(FolderType.FOLDER_FOLDER, t15.videoHeight);
            // EXIF coordinates win; the cursor's latitude and longitude columns are used only when
            // EXIF has none.
            if (t3.getLatLong(t14)) {
                t15.longitude = t14[1];
                t15.latitude = t14[0];
            } else {
                t15.latitude = i8.getFloat(i8.getColumnIndex("latitude"));
                t15.longitude = i8.getFloat(i8.getColumnIndex("longitude"));
            }
            t15.addedTime = AppUtils.getThumbnailId(i7, t15.createTime);
            t15.nameFormat = ThumbnailFileUtils.buildThumbnailPath(t15.path, 0);
            // Thumbnails are generated here only outside the main process.
            if (!AlbumApplication.instance.mainProcess) {
                ThumbnailFileUtils.generateThumbnail(t15, t3, AlbumApplication.currentColumn,
                        !AppSettings.getInstance().initialized);
            }
        } catch (Exception i23) {
            i23.printStackTrace();
            return null;
        } finally {
            if (t1 != null) {
                try {
                    t1.close();
                } catch (Exception i22) {
                }
            }
        }
        // The scan service can still veto the finished item.
        if (i9 != null && !i9.onNewImage(t15)) {
            return null;
        }
        // Only items with a non-zero latitude field go on to the scan service, or, outside the
        // main process, to liteServiceHolder.bind.
        if (t15.latitude != 0.0f) {
            if (i9 != null) {
                i9.acceptImage(t15);
            } else {
                AlbumApplication t13 = AlbumApplication.instance;
                if (!t13.mainProcess) {
                    androidx.camera.core.impl.utils.futures.a_2 t25 =
                            new androidx.camera.core.impl.utils.futures.a_2(t15, 9);
                    t13.liteServiceHolder.bind(t13, t25, true);
                }
            }
        }
        // Every accepted item gets an MD5 calculation task posted, whatever its location.
        EventBus.getInstance().post(new CalcImageMd5Task(t15));
        return t15;
    }

    // Runs a nested message loop until a LoopExitException carries the result out.
    public static int runMessageLoop() {
        try {
            // Looper.loop runs on the calling thread, so the caller must own a Looper; the dialogs
            // above therefore block the thread that showed them.
            Looper.loop();
            return 0;
        } catch (LoopExitException i7) {
            return i7.code;
        }
    }

    public static float measureTextWithStyle(Context i1, String i2, int i3) {
        // Reads android:textSize from the given style, using 0 px when the style does not set it.
        TypedArray t4 = i1.obtainStyledAttributes(i3, new int[]{android.R.attr.textSize});
        int t6 = t4.getDimensionPixelSize(0, 0);
        t4.recycle();
        TextPaint t7 = new TextPaint();
        t7.setTextSize(t6);
        float t8 = t7.measureText(i2);
        return t8;
    }

    /**
     * Returns the first line of the saved device id file when it exists; otherwise it writes and
     * returns a new id, the MD5 of a random UUID as 32 lowercase hex characters.
     */
    public static String getOrCreateDeviceId() {
        String ret = AlbumPaths.deviceIdPath;
        if (ThumbnailFileUtils.isFileExists(ret)) {
            return ThumbnailFileUtils.readFirstLine(ret);
        }
        String t9 = UUID.randomUUID().toString();
        String t11 = "";
        try {
            byte[] t12 = MessageDigest.getInstance("MD5").digest(t9.getBytes());
            for (byte t13 : t12) {
                // For a negative byte, %02x prints the unsigned value, so every byte yields
                // exactly two characters.
                t11 = t11 + String.format("%02x", t13);
            }
        } catch (Exception ignored) {
        }
        ThumbnailFileUtils.writeTextFile(ret, t11);
        return t11;
    }

    public static String getSystemProperty(String i7) {
        // Runs "getprop <name>" through ShellCommand and returns the output captured in its
        // result.
        String t7 = ShellCommand.execute("getprop " + i7, 0L).result.output;
        return t7;
    }

    /**
     * Tries bluetooth_name and then device_name in Global, Secure and System settings, then two
     * system properties, and ends with Build.MODEL, returning the first non-empty value.
     */
    public static String getBluetoothName(Context i6) {
        String t9;
        t9 = Settings.Global.getString(i6.getContentResolver(), "bluetooth_name");
        if (!TextUtils.isEmpty(t9)) {
            return t9;
        }
        t9 = Settings.Secure.getString(i6.getContentResolver(), "bluetooth_name");
        if (!TextUtils.isEmpty(t9)) {
            return t9;
        }
        t9 = Settings.System.getString(i6.getContentResolver(), "bluetooth_name");
        if (!TextUtils.isEmpty(t9)) {
            return t9;
        }
        t9 = Settings.Global.getString(i6.getContentResolver(), "device_name");
        if (!TextUtils.isEmpty(t9)) {
            return t9;
        }
        t9 = Settings.Secure.getString(i6.getContentResolver(), "device_name");
        if (!TextUtils.isEmpty(t9)) {
            return t9;
        }
        t9 = Settings.System.getString(i6.getContentResolver(), "device_name");
        if (!TextUtils.isEmpty(t9)) {
            return t9;
        }

        t9 = getSystemProperty("ro.vendor.product.display");
        if (!TextUtils.isEmpty(t9)) {
            return t9;
        }
        t9 = getSystemProperty("ro.zuk.product.market");
        if (!TextUtils.isEmpty(t9)) {
            return t9;
        }
        return Build.MODEL;
    }

    public static boolean showMessageDialog(Context i7, int i8) {
        Resources t4 = i7.getResources();
        String t6 = t4.getString(i8);
        return showBlockingDialog(i7, t6);
    }

    /**
     * Null and empty count as the same text; otherwise the match is exact and case-sensitive.
     */
    public static boolean isSameText(String i7, String i8) {
        if (TextUtils.isEmpty(i7)) return TextUtils.isEmpty(i8);
        if (TextUtils.isEmpty(i8)) return TextUtils.isEmpty(i7);
        return i7.compareTo(i8) == 0;
    }

    /**
     * Returns the duration in milliseconds, or 0 on any failure, including a null path, which
     * leaves the retriever without a source so the metadata read comes back null and parseLong
     * throws.
     */
    public static long getVideoDuration(String i3) {
        try {
            MediaMetadataRetriever t5 = new MediaMetadataRetriever();
            try {
                if (null != i3) {
                    t5.setDataSource(i3);
                }

                String t6 = t5.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long t7 = Long.parseLong(t6);
                return t7;
            } finally {
                // The retriever is released even when parsing throws.
                t5.release();
            }
        } catch (Exception i8) {
            i8.printStackTrace();
        }

        return 0;
    }

    // One-at-a-time hash of the string's characters
    public static int hashString(String i8) {
        // Uses arithmetic (sign-extending) shifts, so the result depends on Java int semantics and
        // may be negative.
        int t11 = 0;
        for (int t9 = 0; t9 < i8.length(); t9++) {
            int t12 = i8.charAt(t9) + t11;
            int t13 = t12 + (t12 << 10);
            t11 = t13 >> 6 ^ t13;
        }
        int t13 = t11 + (t11 << 3);
        int t12 = t13 >> 11 ^ t13;
        return t12 + (t12 << 15);
    }

    /**
     * True only for an exact match with either of the two fixed names.
     */
    public static boolean isFavoriteAlbumName(String i4) {
        boolean t5 = true;
        if (i4.compareTo("我的收藏") != 0 && i4.compareTo("My Favorite") != 0) {
            t5 = false;
        }
        return t5;
    }

    /**
     * Shows a message with an optional title (none when i7 is 0). With isThrow, the OK and cancel
     * listeners are set and the call blocks in runMessageLoop, whose exit code is ignored. Without
     * it, OK only dismisses and the call returns at once.
     */
    public static void showAlertDialog(Context i6, int i7, int i8, boolean isThrow) {
        String t8 = null;
        String t7;
        Resources t6;
        if (i7 != 0) {
            t6 = i6.getResources();
            t7 = t6.getString(i7);
            t8 = t7;
        }
        t6 = i6.getResources();
        CharSequence t8__ = t6.getText(i8);
        ThrowOnClickListener t9 = ThrowOnClickListener.INSTANCE;
        AlertDialog t10 = new AlertDialog.Builder(i6)
                .setMessage(t8__).setTitle(t8)
                .setPositiveButton(android.R.string.ok, isThrow ? t9 : null).create();
        if (isThrow)
            t10.setOnCancelListener(ThrowCancelListener.INSTANCE);
        t10.setCanceledOnTouchOutside(false);
        t10.show();
        if (isThrow) runMessageLoop();
    }

    /**
     * Downloads url to path unless the third argument is non-empty and equals the existing file's
     * MD5.
     */
    public static void sendUpdateIfChanged(String url, String path, String filesize) {
        if (!TextUtils.isEmpty(filesize)) {
            String filemd5;
            filemd5 = ThumbnailFileUtils.getFileMd5(path);
            if (AppUtils.isSameText(filemd5, filesize)) {
                return;
            }
        }
        NetworkManager.getInstance().downloadFile(url, true, path, null, null);
    }

    public static boolean isNetworkAvailable(Context i3) {
        boolean t4 = false;
        ConnectivityManager t5 = (ConnectivityManager) i3.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as connected.
        if (t5 == null) return true;
        NetworkInfo t6 = t5.getActiveNetworkInfo();
        if (t6 != null && t6.isConnected() && t6.getState() == NetworkInfo.State.CONNECTED) t4 = true;
        if (!t4) {
            Log.w("Utils", "network is no connected");
        }
        return t4;
    }

    public static boolean isListEmpty(List<?> i2) {
        boolean t3 = true;
        if (i2 != null) {
            if (i2.size() != 0) t3 = false;
        }
        return t3;
    }

    /**
     * Never returns null; the caller blocks until getMainService yields a service.
     */
    public static MainService getMainService() {
        AlbumApplication t3 = AlbumApplication.instance;
        MainService t4 = null;
        // Waits until MainService is bound (startServices binds it), pausing between looks.
        while (true) {
            t4 = t3.getMainService(null, false);
            if (t4 != null) break;
            android.os.SystemClock.sleep(10);
        }
        return t4;
    }

    public static void sendBroadcastAction(String i5) {
        Context t5 = AlbumApplication.instance.getApplicationContext();
        Intent t6 = new Intent(i5);
        // setPackage confines the broadcast to receivers in this app.
        t6.setPackage(t5.getPackageName());
        t5.sendBroadcast(t6);
    }

    public static void logEvent(String i6, Bundle i7) {
        Bundle t7;
        // A null bundle is replaced with an empty one before the event is sent to HiAnalytics.
        t7 = i7 == null ? new Bundle() : i7;
        HiAnalytics.getInstance(AlbumApplication.instance).onEvent(i6, t7);
    }

    public static String bytesToHex(byte[] i7) {
        int t4 = i7.length;
        char[] t5 = new char[2 * t4];
        int t9 = 0;
        char[] t6 = HEX_DIGITS;
        for (byte t11 : i7) {
            // The byte is sign-extended before >>>, so the & 0x0F mask keeps only the high nibble:
            // byte 0xAB gives 'a' then 'b', and -1 gives "ff".
            t5[t9++] = t6[t11 >>> 4 & 0x0F];
            t5[t9++] = t6[t11 & 0x0F];
        }
        return new String(t5);
    }

    /**
     * Unlike Rect.contains, points on the right and bottom edges count as inside.
     */
    public static boolean isPointInRect(Point i3, Rect i4) {
        boolean t5 = true;
        int t6 = i3.x;
        int t7 = i4.left;
        if (t6 < t7) return false;
        if (t6 > i4.right) return false;
        t6 = i3.y;
        t7 = i4.top;
        if (t6 < t7) return false;
        if (t6 > i4.bottom) return false;
        return t5;
    }

    /**
     * Opens HtmlViewActivity on the bundled agreement page, passing the asset URL and title as
     * "file" and "title" extras.
     */
    public static void openAgreementPage(Context i2) {
        String t5 = i2.getString(R.string.agreement_activity_title);
        int t6 = HtmlViewActivity.pageType;
        Intent t7 = new Intent(i2, HtmlViewActivity.class);
        t7.putExtra("file", "file:///android_asset/html/agreement.html");
        t7.putExtra("title", t5);
        i2.startActivity(t7);
    }

    /**
     * Looks up the thumbnail row whose IMAGE_ID equals the given image id and returns its _id, or
     * 0 when there is none; the cursor is closed on every path.
     */
    public static long getThumbnailId(Context i11, long i12) {
        Cursor t9 = null;
        try {
            Uri t10 = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
            String t11 = MediaStore.Images.Thumbnails.IMAGE_ID;
            t9 = i11.getContentResolver().query(t10, new String[]{"_id"}, t11 + "=?", new String[]{Long.toString(i12)}, null);
            if (t9 != null) {
                if (t9.getCount() != 0) {
                    t9.moveToFirst();
                    long t5 = t9.getLong(0);
                    return t5;
                }
            }
            return 0;
        } finally {
            if (t9 != null) t9.close();
        }
    }

    /**
     * Like diffKeyedLists, but the output order differs: i22 gets items of i20 that also occur in
     * i21, i23 items only in i21, and i24 items only in i20. Outputs are cleared first, and null
     * inputs are handled the same way.
     */
    public static <T> void diffLists(List<T> i20, List<T> i21, @NonNull List<T> i22, @NonNull List<T> i23, @NonNull List<T> i24) {
        i22.clear();
        i23.clear();
        i24.clear();
        if (i20 == null) {
            if (i21 == null) return;
            i23.addAll(i21);
            return;
        }

        if (i21 == null) {
            i24.addAll(i20);
            return;
        }
        for (T t25 : i20) {
            boolean t4 = false;
            for (T t5 : i21) {
                if (t25.equals(t5)) {
                    t4 = true;
                    i22.add(t25);
                    break;
                }
            }
            if (t4) continue;
            i24.add(t25);
        }
        for (T t22 : i21) {
            boolean t6 = false;
            for (T t7 : i20) {
                if (t7.equals(t22)) {
                    t6 = true;
                    break;
                }
            }
            if (t6) continue;
            i23.add(t22);
        }
    }

    /**
     * Joins with a single separator; with isLegalized the result is also wrapped, so ["a","b"]
     * with '|' gives "|a|b|" instead of "a|b". A null or empty array gives "".
     */
    public static String joinStrings(String[] i5, char i6, boolean isLegalized) {
        if (i5 == null) return "";
        int t8;
        if (i5.length == 0) return "";
        StringBuffer t5 = new StringBuffer();

        // The wrapping separators become empty tokens that splitToList drops, so labels round-trip
        // through fillDateFields.
        if (isLegalized) t5.append(i6);
        for (t8 = 0; t8 < i5.length; t8++) {
            t5.append(i5[t8]);
            if (t8 < i5.length - 1) t5.append(i6);
        }
        if (isLegalized) t5.append(i6);
        return t5.toString();
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex characters; null input or a digest failure
     * returns null.
     */
    public static String md5Hex(String i5) {
        String t4;
        if (i5 == null) return null;
        try {
            MessageDigest t5 = MessageDigest.getInstance("MD5");
            t5.update(i5.getBytes(StandardCharsets.UTF_8));
            t4 = bytesToHex(t5.digest());
            return t4;
        } catch (Exception i12) {
            i12.printStackTrace();
        }
        return null;
    }

    /**
     * Shifts values outside -180..180 by 181: 190 becomes 9 and -185 becomes -4; values in range
     * are returned unchanged.
     */
    public static float normalizeLongitude(float i1) {
        if (i1 < -180.0f) {
            i1 += 181.0f;
        } else if (i1 > 180.0f) {
            i1 -= 181.0f;
        }
        return i1;
    }

    public static void openUrl(Context i2, String i3) {
        Intent t4 = new Intent();
        t4.setAction(Intent.ACTION_VIEW);
        Uri t5 = Uri.parse(i3);
        t4.setData(t5);
        // Throws ActivityNotFoundException when nothing on the device handles the ACTION_VIEW
        // intent.
        i2.startActivity(t4);
    }

    public static int getDimensionPixel(Context i1, int i2) {
        return i1.getResources().getDimensionPixelSize(i2);
    }

    /**
     * Calls MenuBuilder.setOptionalIconsVisible through reflection; when the menu is not that
     * class or the method is missing, the exception is printed and ignored.
     */
    public static void setMenuIconsVisible(Menu i7, boolean i8) {
        Class<?> t3 = null;
        Method t4 = null;
        try {
            t3 = Class.forName("androidx.appcompat.view.menu.MenuBuilder");
            t4 = t3.getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
            t4.setAccessible(true);
            t4.invoke(i7, i8);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures the default display once and caches the result; the same shared array is returned
     * every time, so callers must not modify it, and later rotations are not picked up.
     */
    public static int[] getScreenSize(Context i3) {
        if (screenSize[0] == 0) {
            WindowManager t4 = (WindowManager) i3.getSystemService(Context.WINDOW_SERVICE);
            Display t5 = t4.getDefaultDisplay();
            DisplayMetrics t6 = new DisplayMetrics();
            t5.getMetrics(t6);
            screenSize[0] = t6.widthPixels;
            screenSize[1] = t6.heightPixels;
        }
        return screenSize;
    }

    /**
     * Scales i7 by i6 / i5. Unless isLegalized is set, the result is clamped to between i7 / 2 and
     * i7 * 2: i5 = 100, i6 = 400 and i7 = 50 give 200, which is clamped to 100.
     */
    public static int scaleDimension(int i5, int i6, int i7, boolean isLegalized) {
        int t4;
        t4 = (int) ((float) i6 * i7 / i5);
        if (!isLegalized) {
            if (i7 <= t4 * 2 && t4 <= i7 * 2) return t4;
            if (i7 > t4 * 2) return i7 / 2;
            return i7 * 2;
        }
        return t4;
    }

    public static int[] getResourceIds(Context i7, int i8) {
        TypedArray t4 = i7.getResources().obtainTypedArray(i8);
        int[] t6 = new int[t4.length()];
        for (int t7 = 0; t7 < t4.length(); t7++) {
            // Entries that are not resource references come back as 0.
            t6[t7] = t4.getResourceId(t7, 0);
        }
        t4.recycle();
        return t6;
    }

    public static String getWifiIpAddress(Context i5) {
        ConnectivityManager connManager = (ConnectivityManager) i5.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) return null;

        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.isConnected()) {
            WifiManager t16 = (WifiManager) i5.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo t17 = t16.getConnectionInfo();
            int t18 = t17.getIpAddress();
            String t7 = (t18 & 0xFF) + "." + (t18 >> 8 & 0xFF) + "." + (t18 >> 16 & 0xFF) + "." + (t18 >> 24 & 0xFF);
            return t7;
        }
        return null;
    }

    public static int getNavigationBarHeight(Context i7) {
        int t8 = 0;
        // The nav bar height is returned whenever the system defines config_showNavigationBar; the
        // boolean's value is not read.
        int t9 = i7.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (t9 != 0) {
            t9 = i7.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            t8 = i7.getResources().getDimensionPixelSize(t9);
        }
        return t8;
    }

    public static void vibrate() {
        Vibrator t6 = (Vibrator) AlbumApplication.instance.getSystemService(AlbumApplication.VIBRATOR_SERVICE);
        // A 10 ms pulse, skipped when there is no vibrator service.
        if (t6 != null) t6.vibrate(10);
    }

    public static void showKeyboard(View i5) {
        InputMethodManager t6 = (InputMethodManager) i5.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        t6.showSoftInput(i5, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void hideKeyboard(View i6) {
        InputMethodManager t4 = (InputMethodManager) i6.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder t5 = i6.getApplicationWindowToken();
        // HIDE_IMPLICIT_ONLY leaves a keyboard that was shown explicitly open.
        t4.hideSoftInputFromWindow(t5, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Same as openAgreementPage, but for the bundled privacy page and its title.
     */
    public static void openPrivacyPage(Context i2) {
        String t3 = i2.getString(R.string.privacy_activity_title);
        int t4 = HtmlViewActivity.pageType;
        Intent t5 = new Intent(i2, HtmlViewActivity.class);
        t5.putExtra("file", "file:///android_asset/html/privacy.html");
        t5.putExtra("title", t3);
        i2.startActivity(t5);
    }

    /**
     * Result callback handed to the listeners set up by showConfirmDialog.
     */
    public interface DialogCallback {
        void onResult(boolean isLegalized);

        void onClick(int result);
    }

    /**
     * Thrown to leave the nested loop in runMessageLoop; code becomes that method's return value.
     */
    public static class LoopExitException extends RuntimeException {
        public int code = 0;

        public LoopExitException(int code) {
            this.code = code;
        }
    }
}
