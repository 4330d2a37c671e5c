/*
 * Static helpers that copy data into the target database during an upgrade. They move holidays in
 * from a second database file, expand pipe-separated tag and event id lists into link tables, load
 * per-image locate-failure counts from a byte file, and queue location work. Each helper takes the
 * target SQLiteDatabase and returns true. Most single-row insert or update failures are printed
 * and skipped, so one bad row does not stop the rest. migrateLocations also hands per-image
 * FixGpsLocationTask items to the EventBus on Android Q and later.
 */
package app.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AppSettings;

import app.util.AppUtils;
import app.util.ThumbnailFileUtils;

import event.EventBus;

import task.FixGpsLocationTask;

import java.io.RandomAccessFile;
import java.util.ArrayList;

public class DbMigrations {


    @SuppressLint("Range")
    public static boolean migrateHolidays(SQLiteDatabase db) {
        // The flag lacks CREATE_IF_NECESSARY, so a missing file makes openDatabase throw, and the
        // exception leaves this method to the caller.
        SQLiteDatabase db2 = SQLiteDatabase.openDatabase(AlbumApplication.instance.getDatabasePath("tag_album2.db").getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor = db2.query("t_holidays", null, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            ContentValues contentValues = new ContentValues();
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            int date = cursor.getInt(cursor.getColumnIndex("date"));
            contentValues.put("name", name);
            contentValues.put("type", type);
            contentValues.put("date", date);
            try {
                db.insert("t_holidays", null, contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        db2.close();
        return true;
    }

    public static boolean migrateTags(SQLiteDatabase db) {
        // Clears thumb on every image, then moves each non-empty remark into holiday.
        db.execSQL(String.format("update %s set thumb=null", "t_image_info"));
        db.execSQL(String.format("update %s set holiday=remark where remark!='' and remark is not null", "t_image_info"));

        // load the locating failure count
        String locFaultFileName = AlbumApplication.instance.getFilesDir().getAbsolutePath() + "/loc_fault.ct";
        if (ThumbnailFileUtils.isFileExists(locFaultFileName)) {
            byte[] locFaultCounters = null;
            try {
                RandomAccessFile locFaultFile = new RandomAccessFile(locFaultFileName, "r");
                // Byte i of the file is the failure count for image id i, so the whole file is
                // read into one array.
                locFaultCounters = new byte[(int) locFaultFile.length()];
                locFaultFile.read(locFaultCounters);
                locFaultFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (locFaultCounters != null) {
                // Index 0 is skipped, and only counts above zero are written: byte 5 holding 3
                // sets loc_fault_cnt to 3 on the image with id 5.
                for (int i = 1; i < locFaultCounters.length; i++) {
                    if (locFaultCounters[i] > 0) {
                        try {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("loc_fault_cnt", locFaultCounters[i]);
                            db.update("t_image_info", contentValues, "id=" + i, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // The single string "id, tags" is joined into the SELECT as two columns, so index 0 is id
        // and index 1 is tags.
        Cursor cursor = db.query(false, "t_image_info", new String[]{"id, tags"}, "length(tags) > 0", null, null, null, "id", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int imgId = cursor.getInt(0);
                // A value such as "beach|sunset" gives two tag names, each of which is linked to
                // this image.
                ArrayList<String> tags = (ArrayList<String>) AppUtils.splitToList(cursor.getString(1), '|');
                for (String tag : tags) {
                    if (TextUtils.isEmpty(tag)) {
                        continue;
                    }
                    // A tagId of 0 means no t_tag row with this name was found, which leads to the
                    // insert below.
                    long tagId = 0;
                    Cursor cursorTag = db.query(false, "t_tag", new String[]{"id"},
                            "name=?", new String[] {
                                    tag
                            }, null, null, null, null
                    );
                    if (cursorTag != null) {
                        if (cursorTag.getCount() != 0) {
                            cursorTag.moveToFirst();
                            tagId = cursorTag.getInt(0);
                            cursorTag.close();
                        } else {
                            cursorTag.close();
                        }
                    }

                    // Unknown names get a new t_tag row stamped with the current time in seconds;
                    // insert returns the new row id.
                    if (tagId == 0) {
                        long current = AppUtils.currentTimeSeconds();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("name", tag);
                        contentValues.put("update_time", current);
                        try {
                            tagId = db.insert("t_tag", null, contentValues);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A failed insert leaves tagId at 0 or -1, so no link row is written for that
                    // tag.
                    if (tagId > 0) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("img_id", imgId);
                        contentValues.put("tag_id", tagId);
                        try {
                            db.insert("t_image_tag", null, contentValues);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
            cursor.close();
        }
        return true;
    }

    public static boolean migrateLocations(SQLiteDatabase db, int version) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // Selects camera-folder images whose location is still 0.
                try (Cursor cursor = db.query("t_image_info", new String[]{
                        "id", "path"
                }, "location=0 and path like '%/DCIM/Camera/%'", null, null, null, null)) {
                    int count = cursor.getCount();
                    // The setting becomes false when no image matches.
                    AppSettings.getInstance().setFixGpsLocation(count > 0);
                    EventBus bus = EventBus.getInstance();
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(0);
                        String filePath = cursor.getString(1);
                        bus.post(new FixGpsLocationTask(id, filePath));
                    }
                    // After the per-image tasks, a trailing task with id 0 and a null path is
                    // posted, but only when at least one image was found.
                    if (count > 0) {
                        bus.post(new FixGpsLocationTask(0, null));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only an upgrade that passes version 2 flags these cities.
        if (version == 2) {
            // flag the cities whose remark is Taiwan
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_taiwan", 1);
            db.update("t_loc_city", contentValues, "remark=?",
                    new String[]{"台湾"});

        }
        return true;

    }

    /**
     * Turns each event's pipe-separated img_ids into t_image_event rows; the image id is stored as
     * the split string.
     */
    public static boolean migrateEvents(SQLiteDatabase db) {
        Cursor cursor = db.query(false, "t_event", new String[]{"id, img_ids"}, "length(img_ids) > 0", null, null, null, "id", null);
        // A null cursor counts as nothing to migrate.
        if (cursor == null) {
            return true;
        }
        while (cursor.moveToNext()) {
            int eventId = cursor.getInt(0);
            ArrayList<String> imageIds = (ArrayList<String>) AppUtils.splitToList(cursor.getString(1), '|');
            for (String imageId : imageIds) {
                if (TextUtils.isEmpty(imageId)) {
                    continue;
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("img_id", imageId);
                contentValues.put("event_id", eventId);
                try {
                    db.insert("t_image_event", null, contentValues);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
        return true;
    }
}
