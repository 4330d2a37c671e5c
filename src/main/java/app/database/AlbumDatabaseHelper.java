/*
 * Persists the album's photo index in one SQLite database: it creates or migrates the schema to
 * version 17, writes media rows and the folder, event, person and holiday links, and stores the
 * country, city, district and spot hierarchy. The load methods read location tables into
 * caller-supplied lists and SparseArrays. They then call reserveListCapacity, which groups image
 * rows by location id and grows the item lists of folders found in MainService's maps. Some
 * per-row scalar columns (update times, last visit times, location fault counts) are read and
 * written through the shared MappedIndexCache rather than through SQL here, and flush pushes that
 * cache out to its files.
 */
package app.database;

import app.ads.AdProvider;
import app.ads.AdUtils;
import app.ads.LogUtils;
import app.util.AppUtils;
import app.util.MappedFile;
import app.util.ThumbnailFileUtils;

import album.model.CityFolder;
import album.model.CountryFolder;
import album.model.DateFilter;
import album.model.EventFolder;
import album.model.FloatPoint;
import album.model.Folder;
import album.model.GenericFolder;
import album.model.LocationFolder;
import album.model.MediaItem;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared instance, created lazily by getInstance from the application object; the constructor
     * itself does not assign it.
     */
    public static AlbumDatabaseHelper instance;

    /**
     * Schema version as recorded in app preferences, not as reported by SQLite; onCreate sets both
     * the preference and this field to 17, while onUpgrade only re-reads the preference.
     */
    public int dbVersion = 0;
    /**
     * Maps a folder path relative to external storage, such as /DCIM/Camera, to a localized
     * display name; insertFolder consults it when a folder row is first created.
     */
    public final Map<String, String> folderAliases = new HashMap<>();

    /**
     * Application context, assigned inside the constructor before the alias strings are resolved
     * from it.
     */
    public Context context;

    /**
     * Root of external storage, read once when the class loads; insertFolder strips this prefix
     * before looking up folderAliases.
     */
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();

    /**
     * Column cache used by the update-time, last-visit and fault-count methods; flush writes its
     * entries out.
     */
    public final MappedIndexCache cache = new MappedIndexCache();

    /**
     * Minimum number of images a location id needs before reserveListCapacity grows its folder's
     * list. Because the grouped query is sorted by count descending, the first group under this
     * value ends the scan.
     */
    private static final int COUNT_THRESHOLD = 20;

    // Location levels used by reserveListCapacity and insertSubLocation
    private static final int LEVEL_COUNTRY = 1;
    private static final int LEVEL_CITY = 2;
    private static final int LEVEL_DISTRICT = 3;
    private static final int LEVEL_SPOT = 4;

    /**
     * Returns the shared helper, building it from AlbumApplication.instance on first use. There is
     * no locking around the null check and the assignment.
     */
    public static AlbumDatabaseHelper getInstance() {
        return instance != null
            ? instance
            : (instance = new AlbumDatabaseHelper(AlbumApplication.instance));
    }

    /**
     * 构造函数
     */
    public AlbumDatabaseHelper(@NonNull Context context) {
        // Passes version 17 to SQLiteOpenHelper, which compares it with the version stored in the
        // database file to choose between onCreate and onUpgrade when the database is first
        // opened.
        super(context, "tag_album.db", null, 17);

        // Read before the database is opened on the next statement, so onCreate can still
        // overwrite this field during the same constructor call.
        dbVersion = AppSettings.getInstance().preferences.getInt("dbVersion", 0);
        // Calling getReadableDatabase here opens the file, which runs onCreate or onUpgrade
        // immediately inside the constructor rather than on the first query.
        Log.d("DatabaseHelper", AdUtils.newBuilder("database version: ").append(getReadableDatabase().getVersion()).toString());

        // this.context is assigned inside this call, before the screenshot alias on the next
        // statement reads it; swapping the two statements would leave context null at that point.
        this.folderAliases.put("/DCIM/Camera", (this.context = context.getApplicationContext()).getString(R.string.folder_alias_camera));
        this.folderAliases.put("/Pictures/Screenshots", this.context.getString(R.string.folder_alias_screenshot));

        final boolean isMainProcess = AlbumApplication.instance.mainProcess;
    }

    /**
     * Writes every cache entry that has a backing file through cache.flush, then forces each
     * usable buffer so the written data reaches the file.
     */
    public void flush() {
        final MappedIndexCache cache = this.cache;

        // Removes any queued handler messages whose what value is 6 before the entries are flushed
        // directly below.
        cache.handler.removeMessages(6);

        for (MappedIndexCache.IndexEntry entry : cache.entries.values()) {
            if (entry.file != null) {
                cache.flush(entry);

                // A file marked failed or without a buffer is skipped for force, though
                // cache.flush above has still been called for it.
                final MappedFile file = entry.file;
                if (!file.failed && file.buffer != null) {
                    file.buffer.force();
                }
            }
        }
    }

    /**
     * 建表
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.d("DatabaseHelper", "onCreate");

        Log.d("DatabaseHelper", "create tables");
        // Every statement runs inside one try, so the first failing statement stops the rest of
        // the schema; the exception is only printed, and the version is still recorded as 17
        // afterwards.
        try {
            database.execSQL("CREATE TABLE t_image_info(" +
                            "id INTEGER PRIMARY KEY," +
                            "path VARCHAR," +
                            "media_id INTEGER," +
                            "hash INTEGER," +
                            "md5_hash VARCHAR," +
                            "size INTEGER," +
                            "folder_id INTEGER," +
                            "mime VARCHAR," +
                            "width INTEGER," +
                            "height INTEGER," +
                            "datetime INTEGER," +
                            "lunar_date INTEGER," +
                            "photo_time INTEGER," +
                            "photo_lunar_date INTEGER," +
                            "thumb VARCHAR," +
                            "thumb_id INTEGER," +
                            "location INTEGER," +
                            "address VARCHAR," +
                            "address_revised INTEGER DEFAULT 0," +
                            "loc_id_country INTEGER," +
                            "loc_id_city INTEGER," +
                            "loc_id_district INTEGER," +
                            "loc_id_spot INTEGER," +
                            "loc_fault_cnt INTEGER," +
                            "holiday VARCHAR," +
                            "transferred INTEGER DEFAULT 0," +
                            "remark VARCHAR)"
            );
            // index_hash backs the hash= lookups in saveImage and isImageUnchanged, and index_time
            // the ordering in getEarliestImageTime and getLatestImageTime.
            database.execSQL("create index index_hash on t_image_info(hash)");
            database.execSQL("create index index_time on t_image_info(datetime)");
            database.execSQL("create index index_photo_time on t_image_info(photo_time)");
            database.execSQL("create index index_location on t_image_info(loc_id_country,loc_id_city,loc_id_district,loc_id_spot)");

            database.execSQL("CREATE TABLE t_loc_country(" +
                    "id INTEGER PRIMARY KEY," +
                    "chinese_name VARCHAR," +
                    "english_name VARCHAR," +
                    "local_name VARCHAR," +
                    "baidu_id INTEGER," +
                    "my_id INTEGER," +
                    "iso3166_code VARCHAR," +
                    "img_count INTEGER," +
                    "last_visit_time INTEGER)"
            );

            database.execSQL("CREATE TABLE t_loc_city(" +
                    "id INTEGER PRIMARY KEY," +
                    "country_id INTEGER," +
                    "chinese_name VARCHAR," +
                    "english_name VARCHAR," +
                    "local_name VARCHAR," +
                    "baidu_id INTEGER," +
                    "img_count INTEGER," +
                    "last_visit_time INTEGER," +
                    "is_taiwan INTEGER," +
                    "remark VARCHAR)"
            );

            createLocationTable(database, "t_loc_district");
            createLocationTable(database, "t_loc_spot");

            database.execSQL("CREATE TABLE t_event(" +
                    "id INTEGER PRIMARY KEY," +
                    "name VARCHAR NOT NULL UNIQUE," +
                    "remark VARCHAR," +
                    "update_time INTEGER)"
            );

            database.execSQL("CREATE TABLE t_image_event(" +
                    "id INTEGER PRIMARY KEY," +
                    "img_id INTEGER," +
                    "event_id INTEGER)"
            );
            // The unique (img_id, event_id) index makes a second insert of the same pair fail;
            // SQLiteDatabase.insert reports that by returning -1 instead of throwing.
            database.execSQL("create unique index index_img_event on t_image_event(img_id, event_id)");
            database.execSQL("create index index_event_id on t_image_event(event_id)");

            database.execSQL("CREATE TABLE t_folder(" +
                    "id INTEGER PRIMARY KEY," +
                    "name VARCHAR," +
                    "path VARCHAR NOT NULL UNIQUE," +
                    "alias VARCHAR, " +
                    "update_time INTEGER)"
            );
            // The path column is already declared UNIQUE; this named index covers it as well, and
            // getFolderId looks folders up by this path.
            database.execSQL("create unique index index_path on t_folder(path)");

            database.execSQL("CREATE TABLE t_tag(" +
                    "id INTEGER PRIMARY KEY," +
                    "name VARCHAR NOT NULL UNIQUE," +
                    "update_time INTEGER)"
            );

            database.execSQL("CREATE TABLE t_image_tag(" +
                    "id INTEGER PRIMARY KEY," +
                    "img_id INTEGER," +
                    "tag_id INTEGER)"
            );
            database.execSQL("create unique index index_img_tag on t_image_tag(img_id, tag_id)");
            database.execSQL("create index index_tag_id on t_image_tag(tag_id)");

            database.execSQL("CREATE TABLE t_person(" +
                    "id INTEGER PRIMARY KEY," +
                    "name VARCHAR NOT NULL UNIQUE," +
                    "update_time INTEGER)"
            );

            database.execSQL("CREATE TABLE t_image_person(" +
                    "id INTEGER PRIMARY KEY," +
                    "img_id INTEGER," +
                    "person_id INTEGER," +
                    "position INTEGER)"
            );
            // As with events and tags, a photo can be linked to a given person only once; position
            // holds the packed box written by insertPersonPosition and updatePersonPosition.
            database.execSQL("create unique index index_img_person on t_image_person(img_id, person_id)");
            database.execSQL("create index index_person_id on t_image_person(person_id)");

            database.execSQL("CREATE TABLE t_story(" +
                    "id INTEGER PRIMARY KEY," +
                    "img_id INTEGER," +
                    "type INTEGER," +
                    "story VARCHAR NOT NULL UNIQUE," +
                    "update_time INTEGER)"
            );
            database.execSQL("create index index_update_time on t_story(update_time)");

            database.execSQL(
                "CREATE TABLE t_location_revise(" +
                        "id INTEGER PRIMARY KEY," +
                        "location INTEGER NOT NULL," +
                        "spot_id INTEGER NOT NULL," +
                        "address VARCHAR NOT NULL)"
            );
            // One revision row per packed location value; loadLocationRevisions reads these rows
            // back.
            database.execSQL("CREATE UNIQUE INDEX index_revise_location ON t_location_revise(location)");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("DatabaseHelper", "create tables end");

        // Records the schema version in preferences even when table creation above failed part
        // way.
        final AppSettings settings = AppSettings.getInstance();
        settings.editor.putInt("dbVersion", 17);
        settings.editor.commit();
        this.dbVersion = 17;
    }

    /**
     * 数据库升级
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DatabaseHelper", LogUtils.concatIntsWithSuffix("onUpgrade(", oldVersion, ",", newVersion, ")"));

        // Only refreshes the field from preferences; nothing in this method writes the new version
        // there.
        this.dbVersion = AppSettings.getInstance().preferences.getInt("dbVersion", 0);

        try {
            // Steps keyed on an exact old/new pair run only for that single jump, while the
            // oldVersion < N steps are cumulative: upgrading from 4 to 17 runs every step from <5
            // through <17 in order and skips both exact-pair steps.
            if (oldVersion == 1 && newVersion == 2) {
                db.execSQL("ALTER TABLE t_event ADD COLUMN update_time INTEGER;");
            }

            // Below version 5 the four location tables are rebuilt empty and every image address
            // is cleared. The new country and city tables lack last_visit_time, remark and
            // is_taiwan, which the later steps add.
            if (oldVersion < 5) {
                db.execSQL("DROP TABLE t_loc_country;");
                db.execSQL("DROP TABLE t_loc_city;");
                db.execSQL("DROP TABLE t_loc_district;");
                db.execSQL("DROP TABLE t_loc_spot;");

                db.execSQL("CREATE TABLE t_loc_country(" +
                        "id INTEGER PRIMARY KEY," +
                        "chinese_name VARCHAR," +
                        "english_name VARCHAR," +
                        "local_name VARCHAR," +
                        "baidu_id INTEGER," +
                        "my_id INTEGER," +
                        "iso3166_code VARCHAR," +
                        "img_count INTEGER)"
                );
                db.execSQL("CREATE TABLE t_loc_city(" +
                        "id INTEGER PRIMARY KEY," +
                        "country_id INTEGER," +
                        "chinese_name VARCHAR," +
                        "english_name VARCHAR," +
                        "local_name VARCHAR," +
                        "baidu_id INTEGER," +
                        "img_count INTEGER)"
                );

                createLocationTable(db, "t_loc_district");
                createLocationTable(db, "t_loc_spot");

                db.execSQL("update t_image_info set address=null");
            }

            if (oldVersion == 5 && newVersion == 6) {
                db.execSQL("ALTER TABLE t_loc_country ADD COLUMN visit_year VARCHAR;");
                db.execSQL("ALTER TABLE t_loc_city ADD COLUMN visit_year VARCHAR;");
            }

            // Applies to any version below 7, including tables just rebuilt by the version-5 step,
            // so both tables end up with last_visit_time.
            if (oldVersion < 7) {
                db.execSQL("ALTER TABLE t_loc_country ADD COLUMN last_visit_time INTEGER;");
                db.execSQL("ALTER TABLE t_loc_city ADD COLUMN last_visit_time INTEGER;");
            }

            // Dropping t_folder discards every folder row; getFolderId creates rows again on
            // demand when it finds no match for a directory path.
            if (oldVersion < 8) {
                db.execSQL("DROP TABLE t_folder;");

                db.execSQL("CREATE TABLE t_folder(" +
                        "id INTEGER PRIMARY KEY," +
                        "name VARCHAR," +
                        "path VARCHAR NOT NULL UNIQUE," +
                        "alias VARCHAR, " +
                        "update_time INTEGER)"
                );
                db.execSQL("create unique index index_path on t_folder(path)");
            }

            if (oldVersion < 10) {
                db.execSQL("ALTER TABLE t_loc_city ADD COLUMN remark VARCHAR;");
            }

            if (oldVersion < 11) {
                db.execSQL("ALTER TABLE t_image_info ADD COLUMN hash INTEGER;");
            }

            if (oldVersion < 12) {
                db.execSQL("ALTER TABLE t_image_info ADD COLUMN photo_time INTEGER;");
                db.execSQL("ALTER TABLE t_image_info ADD COLUMN photo_lunar_date INTEGER;");
            }

            if (oldVersion < 13) {
                db.execSQL("ALTER TABLE t_image_info ADD COLUMN size INTEGER;");
            }

            // createExtraTables must run before the version-15 step, which alters the t_holidays
            // table it creates.
            if (oldVersion < 14) {
                createExtraTables(db);
            }

            if (oldVersion < 15) {
                db.execSQL("ALTER TABLE t_holidays ADD COLUMN user_defined INTEGER NOT NULL DEFAULT(0);");
            }

            if (oldVersion < 16) {
                db.execSQL("ALTER TABLE t_image_info ADD COLUMN md5_hash VARCHAR;");
                db.execSQL("ALTER TABLE t_image_info ADD COLUMN transferred INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE t_image_info ADD COLUMN address_revised INTEGER DEFAULT 0;");

                db.execSQL(
                        "CREATE TABLE t_location_revise(" +
                                "id INTEGER PRIMARY KEY," +
                                "location INTEGER NOT NULL," +
                                "spot_id INTEGER NOT NULL," +
                                "address VARCHAR NOT NULL)"
                );
                db.execSQL("CREATE UNIQUE INDEX index_revise_location ON t_location_revise(location)");
            }

            if (oldVersion < 17) {
                db.execSQL("ALTER TABLE t_image_info ADD COLUMN media_id INTEGER;");
                db.execSQL("ALTER TABLE t_image_info ADD COLUMN thumb_id INTEGER;");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e; // the upgrade is rolled back and the version kept, so the next open tries again
        }
    }

    /**
     * Adds the version-14 schema: the hash index, the holiday and fault-count columns, the
     * is_taiwan flag, and the tag, event-link, person, story and holiday tables. The index needs
     * the hash column that the version-11 step adds earlier. Any object that already exists makes
     * execSQL throw, and onUpgrade rethrows that exception.
     */
    public final void createExtraTables(SQLiteDatabase database) {
        database.execSQL("create index index_hash on t_image_info(hash)");
        database.execSQL("ALTER TABLE t_image_info ADD COLUMN holiday VARCHAR");
        database.execSQL("ALTER TABLE t_image_info ADD COLUMN loc_fault_cnt INTEGER");

        database.execSQL("ALTER TABLE t_loc_city ADD COLUMN is_taiwan INTEGER DEFAULT 0");

        database.execSQL("CREATE TABLE t_tag(" +
                "id INTEGER PRIMARY KEY," +
                "name VARCHAR NOT NULL UNIQUE," +
                "update_time INTEGER)"
        );

        database.execSQL("CREATE TABLE t_image_tag(" +
                "id INTEGER PRIMARY KEY," +
                "img_id INTEGER," +
                "tag_id INTEGER)"
        );
        database.execSQL("create unique index index_img_tag on t_image_tag(img_id, tag_id)");
        database.execSQL("create index index_tag_id on t_image_tag(tag_id)");

        database.execSQL("CREATE TABLE t_image_event(" +
                "id INTEGER PRIMARY KEY," +
                "img_id INTEGER," +
                "event_id INTEGER)"
        );
        database.execSQL("create unique index index_img_event on t_image_event(img_id, event_id)");
        database.execSQL("create index index_event_id on t_image_event(event_id)");

        database.execSQL("CREATE TABLE t_person(" +
                "id INTEGER PRIMARY KEY," +
                "name VARCHAR NOT NULL UNIQUE," +
                "update_time INTEGER)"
        );

        database.execSQL("CREATE TABLE t_image_person(" +
                "id INTEGER PRIMARY KEY," +
                "img_id INTEGER," +
                "person_id INTEGER," +
                "position INTEGER)"
        );
        database.execSQL("create unique index index_img_person on t_image_person(img_id, person_id)");
        database.execSQL("create index index_person_id on t_image_person(person_id)");

        database.execSQL("CREATE TABLE t_story(" +
                "id INTEGER PRIMARY KEY," +
                "img_id INTEGER," +
                "type INTEGER," +
                "story VARCHAR NOT NULL UNIQUE," +
                "update_time INTEGER)"
        );
        database.execSQL("create index index_update_time on t_story(update_time)");

        database.execSQL("CREATE TABLE t_holidays(" +
                "id INTEGER PRIMARY KEY," +
                "name VARCHAR NOT NULL," +
                "type INTEGER NOT NULL DEFAULT 0," +
                "date INTEGER NOT NULL DEFAULT 0)"
        );
        database.execSQL("create unique index index_type_date on t_holidays(type, date)");
    }

    /**
     * Adds one to the image's loc_fault_cnt through the cache, but only while the application
     * reports itself online; offline calls change nothing. Example: a stored count of 2 becomes 3.
     */
    public void increaseLocFaultCount(final int id) {
        if (!AlbumApplication.instance.online) {
            return;
        }

        // The cached value is a long, narrowed to int before the increment.
        int count = (int) this.cache.getValue("t_image_info", "loc_fault_cnt", id);
        this.cache.setValue("t_image_info", "loc_fault_cnt", id, count + 1, true, true);
    }

    /**
     * Pre-grows the item lists of location folders that own many images. Levels 1 to 4 select the
     * country, city, district or spot id column of t_image_info; the query groups rows by that id
     * and orders the groups by image count, largest first. For each group with at least
     * COUNT_THRESHOLD images, the folder with that id is looked up in the matching MainService
     * map, and its list capacity is raised by the group's count above its current size.
     * ensureCapacity only reserves room; list contents are unchanged.
     */
    public final void reserveListCapacity(final MainService mainServ, final int level) {
        // A level of 0 raises NullPointerException; any other level outside 1 to 4 leaves column
        // null and returns without querying.
        if (level == 0) {
            throw new NullPointerException();
        }

        String column = null;
        switch (level) {
            case LEVEL_COUNTRY:
                column = "loc_id_country";
                break;
            case LEVEL_CITY:
                column = "loc_id_city";
                break;
            case LEVEL_DISTRICT:
                column = "loc_id_district";
                break;
            case LEVEL_SPOT:
                column = "loc_id_spot";
                break;
        }
        if (column == null) {
            return;
        }

        // Example: for level 2 the query is SELECT loc_id_city, count(id) as count FROM
        // t_image_info GROUP BY loc_id_city ORDER BY count desc.
        final String[] columns = {column, "count(id) as count"};

        try (Cursor cursor = getReadableDatabase().query(
            "t_image_info",
            columns,
            null,
            null,
            column,
            null,
            "count desc"
        )) {
            if (cursor == null) {
                return;
            }

            int id, count;
            Folder folder;
            while (cursor.moveToNext()) {
                id = cursor.getInt(0);
                count = cursor.getInt(1);

                // Counts arrive in descending order, so every later group is also below the
                // threshold and breaking here skips them all. Example: counts 45, 20, 19, 3
                // reserve room for the first two groups only.
                if (count < COUNT_THRESHOLD) {
                    break;
                }

                switch (level) {
                    case LEVEL_COUNTRY:
                        // Each map is locked only for the lookup; ensureCapacity then runs on the
                        // folder's list without holding that lock.
                        synchronized (mainServ.countryMap) {
                            folder = mainServ.countryMap.get(id);
                        }
                        if (folder != null) {
                            folder.items.ensureCapacity(folder.items.size() + count);
                        }
                        break;

                    case LEVEL_CITY:
                        synchronized (mainServ.cityMap) {
                            folder = mainServ.cityMap.get(id);
                        }
                        if (folder != null) {
                            folder.items.ensureCapacity(folder.items.size() + count);
                        }
                        break;

                    case LEVEL_DISTRICT:
                        synchronized (mainServ.districtsById) {
                            folder = mainServ.districtsById.get(id);
                        }
                        if (folder != null) {
                            folder.items.ensureCapacity(folder.items.size() + count);
                        }
                        break;

                    case LEVEL_SPOT:
                        synchronized (mainServ.spotsById) {
                            folder = mainServ.spotsById.get(id);
                        }
                        if (folder != null) {
                            folder.items.ensureCapacity(folder.items.size() + count);
                        }
                        break;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a media row or updates the row that matches it, returning the row id. With checkHash
     * set, the first t_image_info row whose hash column equals item.width is read into
     * existingItem, using the same column-to-field pairing that the insert branch writes. With no
     * match, or checkHash false, every column is inserted and the new id is stored in
     * item.mediaId; SQLiteDatabase.insert yields -1 on failure, which is stored and returned as
     * is. With a match, only the differing columns are updated and the matched row's id is
     * returned, leaving item.mediaId untouched.
     */
    @SuppressLint("Range")
    public int saveImage(final MediaItem item, boolean checkHash) {
        final MediaItem existingItem;

        if (checkHash) {
            try (Cursor cursor = getReadableDatabase().query(
                false,
                "t_image_info",
                null,
                AdUtils.newBuilder("hash=").append(item.width).toString(),
                null,
                null,
                null,
                null,
                null
            )) {
                // Several rows may share a hash value; only the first row the query returns is
                // used.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    existingItem = new MediaItem();

                    existingItem.mediaId = cursor.getInt(cursor.getColumnIndex("id"));
                    existingItem.createTime = cursor.getLong(cursor.getColumnIndex("media_id"));
                    existingItem.path = cursor.getString(cursor.getColumnIndex("path"));

                    existingItem.width = cursor.getInt(cursor.getColumnIndex("hash"));
                    existingItem.mimeType = cursor.getString(cursor.getColumnIndex("md5_hash"));

                    existingItem.videoWidth = cursor.getInt(cursor.getColumnIndex("size"));
                    existingItem.orientation = cursor.getInt(cursor.getColumnIndex("width"));
                    existingItem.duration = cursor.getInt(cursor.getColumnIndex("height"));
                    // The thumb column is not read; the comparison below uses a path rebuilt from
                    // the stored path with buildThumbnailPath.
                    existingItem.nameFormat = ThumbnailFileUtils.buildThumbnailPath(existingItem.path, 0);

                    existingItem.addedTime = cursor.getLong(cursor.getColumnIndex("thumb_id"));
                    existingItem.videoHeight = cursor.getInt(cursor.getColumnIndex("folder_id"));

                    existingItem.countryId = cursor.getInt(cursor.getColumnIndex("loc_id_country"));
                    existingItem.cityId = cursor.getInt(cursor.getColumnIndex("loc_id_city"));
                    existingItem.districtId = cursor.getInt(cursor.getColumnIndex("loc_id_district"));
                    existingItem.spotId = cursor.getInt(cursor.getColumnIndex("loc_id_spot"));

                    existingItem.size = cursor.getLong(cursor.getColumnIndex("datetime"));
                    existingItem.rotation = cursor.getInt(cursor.getColumnIndex("lunar_date"));
                    existingItem.modifiedTime = cursor.getLong(cursor.getColumnIndex("photo_time"));
                    existingItem.faceCount = cursor.getInt(cursor.getColumnIndex("photo_lunar_date"));

                    long location = cursor.getLong(cursor.getColumnIndex("location"));
                    // Unpacks the location long written by saveImage: the high 32 bits hold the
                    // longitude float bits and the low 32 bits the latitude float bits. The latitude
                    // was added sign-extended, so it is taken off again before the longitude is read.
                    existingItem.longitude = AppUtils.normalizeLongitude(Float.intBitsToFloat((int) ((location - (int) location) >> 32)));
                    existingItem.latitude = AppUtils.normalizeLongitude(Float.intBitsToFloat((int) location));

                    existingItem.address = cursor.getString(cursor.getColumnIndex("address"));
                    existingItem.location = cursor.getString(cursor.getColumnIndex("holiday"));
                    existingItem.deleted = cursor.getInt(cursor.getColumnIndex("transferred")) != 0;
                    existingItem.uploaded = cursor.getInt(cursor.getColumnIndex("address_revised")) != 0;
                }
                else {
                    existingItem = null;
                }
            }
        }
        else {
            existingItem = null;
        }

        final ContentValues values = new ContentValues();

        if (existingItem == null) {
            values.put("media_id", item.createTime);
            values.put("path", item.path);

            values.put("hash", item.width);
            values.put("size", item.videoWidth);
            values.put("folder_id", item.videoHeight);

            values.put("width", item.orientation);
            values.put("height", item.duration);
            values.put("datetime", item.size);
            values.put("lunar_date", item.rotation);

            values.put("photo_time", item.modifiedTime);
            values.put("photo_lunar_date", item.faceCount);

            values.put("thumb", item.nameFormat);
            values.put("thumb_id", item.addedTime);

            // The location column packs both coordinates into one long: the raw float bits of
            // longitude fill the high 32 bits and those of latitude the low 32 bits. For example,
            // longitude 1.0f (0x3F800000) and latitude 2.0f (0x40000000) give 0x3F80000040000000.
            // Readers split it the same way, so the two halves must keep this order.
            values.put("location", ((long) Float.floatToIntBits(item.longitude) << 32) + Float.floatToIntBits(item.latitude));

            values.put("loc_id_country", item.countryId);
            values.put("loc_id_city", item.cityId);
            values.put("loc_id_district", item.districtId);
            values.put("loc_id_spot", item.spotId);

            // An empty or null address is left out, so the column stays NULL; address_revised is
            // never set here and keeps its default 0.
            if (!TextUtils.isEmpty(item.address)) {
                values.put("address", item.address);
            }
            values.put("holiday", item.location);
            values.put("transferred", item.deleted ? 1 : 0);
            // loc_fault_cnt is seeded from item.status only on insert; the update branch never
            // writes it.
            values.put("loc_fault_cnt", item.status);

            return item.mediaId = (int) getWritableDatabase().insert("t_image_info", null, values);
        }

        // Update branch: hash, size, folder_id, md5_hash, address and loc_fault_cnt are never
        // compared, so those stored values stay as first inserted or as set by the dedicated
        // update methods.
        if (item.createTime != existingItem.createTime) {
            values.put("media_id", item.createTime);
        }

        if (item.orientation != existingItem.orientation) {
            values.put("width", item.orientation);
        }
        if (item.duration != existingItem.duration) {
            values.put("height", item.duration);
        }
        // Date columns change in pairs keyed on one field: a new size rewrites both datetime and
        // lunar_date, and a new modifiedTime rewrites photo_time and photo_lunar_date. A change to
        // rotation or faceCount alone is not written.
        if (item.size != existingItem.size) {
            values.put("datetime", item.size);
            values.put("lunar_date", item.rotation);
        }
        if (item.modifiedTime != existingItem.modifiedTime) {
            values.put("photo_time", item.modifiedTime);
            values.put("photo_lunar_date", item.faceCount);
        }
        if (!AppUtils.isSameText(existingItem.nameFormat, item.nameFormat)) {
            values.put("thumb", item.nameFormat);
        }
        if (item.addedTime != existingItem.addedTime) {
            values.put("thumb_id", item.addedTime);
        }

        // Any coordinate change rewrites the packed location and all four location ids together.
        // Floats are compared with !=, so a NaN coordinate always counts as changed.
        if (item.longitude != existingItem.longitude || item.latitude != existingItem.latitude) {
            values.put("location", ((long) Float.floatToIntBits(item.longitude) << 32) + Float.floatToIntBits(item.latitude));

            values.put("loc_id_country", item.countryId);
            values.put("loc_id_city", item.cityId);
            values.put("loc_id_district", item.districtId);
            values.put("loc_id_spot", item.spotId);
        }
        if (!AppUtils.isSameText(existingItem.location, item.location)) {
            values.put("holiday", item.location);
        }

        // deleted is stored in the transferred column as 1 or 0.
        final int deleted = item.deleted ? 1 : 0;
        if (deleted != (existingItem.deleted ? 1 : 0)) {
            values.put("transferred", deleted);
        }

        // The update is skipped when nothing differs, so an unchanged item costs only the lookup
        // query.
        if (values.size() > 0) {
            getWritableDatabase().update(
                "t_image_info",
                values,
                AdUtils.newBuilder("id=").append(existingItem.mediaId).toString(),
                null
            );
        }

        return existingItem.mediaId;
    }

    /**
     * Writes the resolved address, the four location ids and the address_revised flag for the row
     * whose id is item.mediaId; the packed coordinates are left as they are. A mediaId that
     * matches no row updates nothing.
     */
    public void updateLocationAddress(final MediaItem item) {
        final ContentValues values = new ContentValues();
        values.put("address", item.address);

        values.put("loc_id_country", item.countryId);
        values.put("loc_id_city", item.cityId);
        values.put("loc_id_district", item.districtId);
        values.put("loc_id_spot", item.spotId);

        values.put("address_revised", item.uploaded ? 1 : 0);

        getWritableDatabase().update(
            "t_image_info",
            values,
            "id=" + item.mediaId,
            null
        );
    }

    /**
     * Rewrites only the packed coordinates, in the same longitude-high, latitude-low layout as
     * saveImage; address and location ids keep their old values.
     */
    public void updateLocation(MediaItem photo) {
        final ContentValues values = new ContentValues();
        values.put("location", ((long) Float.floatToIntBits(photo.longitude) << 32) + Float.floatToIntBits(photo.latitude));

        getWritableDatabase().update(
            "t_image_info",
            values,
            "id=" + photo.mediaId,
            null
        );
    }

    /**
     * The id is passed as a bound argument; a fileId with no row updates nothing.
     */
    public void updateMd5Hash(final int fileId, final String fileHash) {
        final ContentValues values = new ContentValues();
        values.put("md5_hash", fileHash);

        getWritableDatabase().update(
            "t_image_info",
            values,
            "id=?",
            new String[]{Integer.toString(fileId)}
        );
    }

    /**
     * Rewrites the packed box for an existing (img_id, person_id) link and returns true, or false
     * when an exception is caught. The array must hold at least four entries; a shorter one throws
     * ArrayIndexOutOfBoundsException, which is caught and yields false.
     */
    public boolean updatePersonPosition(int photoId, int personId, int[] position) {
        try {
            final ContentValues values = new ContentValues();
            // Negative entries are set to 0 in the caller's own array before packing, so the
            // caller sees the clamped values afterwards.
            for (int i = 0; i < position.length; ++i) {
                if (position[i] < 0) {
                    position[i] = 0;
                }
            }
            // Packs four 16-bit fields, position[0] in the top bits down to position[3] in the
            // bottom. Example: {1, 2, 3, 4} gives 0x0001000200030004. Entries must stay within 0
            // to 65535; a larger one spills into the next field up.
            values.put(
                "position",
                ((long) position[2] << 16) | ((long) position[1] << 32) | ((long) position[0] << 48) | position[3]
            );
            getWritableDatabase().update(
                "t_image_person",
                values,
                "img_id=? and person_id=?",
                new String[]{Integer.toString(photoId), Integer.toString(personId)}
            );
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores item.nameFormat as the thumb path of row item.mediaId.
     */
    public void updateThumb(MediaItem item) {
        ContentValues values = new ContentValues();
        values.put("thumb", item.nameFormat);
        getWritableDatabase().update("t_image_info", values, "id=" + item.mediaId, null);
    }

    /**
     * Links an image to an event and, when saveChanges is set, stamps the event's update time in
     * seconds through the cache. A null item skips the link, so a null item with saveChanges set
     * only stamps the event.
     */
    public void insertImageToEvent(EventFolder event, MediaItem item, boolean saveChanges) {
        if (item != null) {
            final ContentValues values = new ContentValues();
            values.put("img_id", item.mediaId);
            values.put("event_id", event.folderId);

            try {
                // A duplicate pair hits the unique index; insert returns -1 without throwing, so
                // the time stamp below still runs. Only a thrown exception returns early.
                getWritableDatabase().insert("t_image_event", null, values);
            }
            catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        if (saveChanges) {
            event.lastModified = AppUtils.currentTimeSeconds();
            cache.setValue("t_event", "update_time", event.folderId, event.lastModified, false, true);
        }
    }

    /**
     * Deletes the link for this image and event, then stamps the event's update time. Deleting a
     * pair that does not exist removes no rows but still updates the time; only an exception skips
     * it.
     */
    public void removeImageFromEvent(EventFolder event, MediaItem item) {
        try {
            getWritableDatabase().delete(
                "t_image_event",
                "img_id=? and event_id=?",
                new String[]{Integer.toString(item.mediaId), Integer.toString(event.folderId)}
            );
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }

        event.lastModified = AppUtils.currentTimeSeconds();
        cache.setValue("t_event", "update_time", event.folderId, event.lastModified, false, true);
    }

    /**
     * Writes a folder's update_time through the cache with the same flag pair the event methods
     * pass.
     */
    public void updateFolderTime(int folderId, long lastModified) {
        cache.setValue("t_folder", "update_time", folderId, lastModified, false, true);
    }

    /**
     * Deletes one row by id from the named table; the table name is placed into the SQL as given,
     * while the id is bound.
     */
    public final void deleteById(String table, int id) {
        getWritableDatabase().delete(
            table,
            "id=?",
            new String[]{Integer.toString(id)}
        );
    }

    /**
     * Writes city.countryName into chinese_name, the same field-to-column pairing insertCity and
     * loadCities use.
     */
    public void updateCityName(final CityFolder city) {
        final ContentValues values = new ContentValues();
        values.put("chinese_name", city.countryName);

        getWritableDatabase().update(
                "t_loc_city",
                values,
                "id=" + city.folderId,
                null
        );
    }

    /**
     * Must be paired with endTransaction on the same thread; the writes in between share one
     * transaction.
     */
    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    /**
     * Always marks the transaction successful before ending it, so every write since
     * beginTransaction commits; no path here rolls back.
     */
    public void endTransaction() {
        SQLiteDatabase database = getWritableDatabase();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Shared schema for the district and spot tables: names in three forms, a parent_id pointing
     * one level up, and an image count. tableName is concatenated into the SQL.
     */
    public final void createLocationTable(final SQLiteDatabase db, String tableName) {
        db.execSQL("CREATE TABLE " + tableName + "(" +
                "id INTEGER PRIMARY KEY," +
                "address_chs VARCHAR," +
                "address_eng VARCHAR," +
                "address_local VARCHAR," +
                "parent_id INTEGER," +
                "img_count INTEGER)"
        );
    }

    /**
     * Moves the city's last visit time forward only. Example: with 1000 stored, a value of 900
     * changes nothing, while 1200 updates both item.date and the cached column.
     */
    public void updateCityLastVisit(final CityFolder item, long value) {
        long lastVisit = this.cache.getValue("t_loc_city", "last_visit_time", item.folderId);
        if (value > lastVisit) {
            item.date = value;
            this.cache.setValue("t_loc_city", "last_visit_time", item.folderId, value, false, true);
        }
    }

    /**
     * Same forward-only rule as updateCityLastVisit, applied to the country's dateAdded field and
     * t_loc_country.
     */
    public void updateCountryLastVisit(final CountryFolder item, long value) {
        long lastVisit = this.cache.getValue("t_loc_country", "last_visit_time", item.folderId);
        if (value > lastVisit) {
            item.dateAdded = value;
            this.cache.setValue("t_loc_country", "last_visit_time", item.folderId, value, false, true);
        }
    }

    /**
     * Creates the t_folder row for the directory that contains path and returns the filled folder
     * object. The alias is looked up by the directory's path below external storage. Example: with
     * storage at /storage/emulated/0 and a file /storage/emulated/0/DCIM/Camera/a.jpg, the key is
     * /DCIM/Camera and the camera alias string is stored.
     */
    public GenericFolder insertFolder(String path, long lastModified) {
        String folderName = ThumbnailFileUtils.getParentPath(path);

        GenericFolder folder = new GenericFolder();
        // folder.path holds the full directory path (the path column), folder.alias the display alias.
        folder.path = folderName;
        folder.name = ThumbnailFileUtils.getFileName(folderName);

        folder.lastModified = lastModified;

        ContentValues values = new ContentValues();
        values.put("name", folder.name);
        values.put("path", folder.path);
        values.put("update_time", lastModified);

        // Only paths strictly longer than the storage root are checked; the root itself gets no
        // alias.
        if (folder.path.length() > externalStoragePath.length()) {
            folderName = folder.path.substring(externalStoragePath.length());
            if (this.folderAliases.containsKey(folderName)) {
                folder.alias = this.folderAliases.get(folderName);
                values.put("alias", folder.alias);
            }
        }

        // path is UNIQUE, so inserting an existing path makes insert return -1, which becomes
        // folderId.
        folder.folderId = (int) getWritableDatabase().insert("t_folder", null, values);
        // Seeds the cache with the new folder's update time, passing false as the last flag where
        // updateFolderTime passes true.
        cache.setValue("t_folder", "update_time", folder.folderId, folder.lastModified, false, false);

        return folder;
    }

    /**
     * Returns the id of the folder containing path, creating the row through insertFolder when no
     * row has that directory path. Both branches derive the directory with getParentPath, so the
     * lookup and the insert agree on the key.
     */
    public int getFolderId(String path, long lastModified) {
        String folderPath = ThumbnailFileUtils.getParentPath(path);
        Cursor cursor = getReadableDatabase().query(
            false,
            "t_folder",
            new String[]{"id"},
            "path=?",
            new String[]{folderPath},
            null,
            null,
            null,
            null
        );

        int folderId;
        if (cursor == null || cursor.getCount() <= 0) {
            folderId = insertFolder(path, lastModified).folderId;
        }
        else {
            cursor.moveToFirst();
            folderId = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return folderId;
    }

    /**
     * Inserts a city row and returns its new id, also stored in city.folderId. Fields map to
     * columns as they stand, for example photoCount to baidu_id and hidden to is_taiwan as 1 or 0;
     * loadCities reads them back with the same pairing.
     */
    public int insertCity(final CityFolder city) {
        final ContentValues values = new ContentValues();
        values.put("country_id", city.parentId);
        values.put("chinese_name", city.countryName);
        values.put("english_name", city.stateName);
        values.put("local_name", city.abbreviation);
        values.put("baidu_id", city.photoCount);
        values.put("is_taiwan", city.hidden ? 1 : 0);
        values.put("last_visit_time", city.date);

        city.folderId = (int) getWritableDatabase().insert("t_loc_city", null, values);
        // Seeding the cache with last_visit_time gives updateCityLastVisit a value to compare
        // against for the new row.
        this.cache.setValue("t_loc_city", "last_visit_time", city.folderId, city.date, false, false);

        return city.folderId;
    }

    /**
     * Inserts a country row and returns its id, also stored in country.folderId; sortOrder goes to
     * baidu_id, which loadCountries reads back as the byId key.
     */
    public int insertCountry(final CountryFolder country) {
        final ContentValues values = new ContentValues();
        values.put("chinese_name", country.name);
        values.put("english_name", country.englishName);
        values.put("local_name", country.isoCode);
        values.put("baidu_id", country.sortOrder);
        values.put("iso3166_code", country.flagUrl);
        values.put("last_visit_time", country.dateAdded);

        country.folderId = (int) getWritableDatabase().insert("t_loc_country", null, values);
        // Seeds the cached last_visit_time so updateCountryLastVisit compares against the inserted
        // dateAdded.
        this.cache.setValue("t_loc_country", "last_visit_time", country.folderId, country.dateAdded, false, false);

        return country.folderId;
    }

    /**
     * Inserts a district (type 3) or spot (type 4) row for folder and returns the new id, also
     * stored in folder.folderId. img_count is not written and stays NULL.
     */
    public int insertSubLocation(int type, LocationFolder folder) {
        // A type of 0 raises NullPointerException.
        if (type == 0) {
            throw new NullPointerException();
        }

        String tableName = null;
        switch (type) {
            case LEVEL_DISTRICT:
                tableName = "t_loc_district";
                break;
            case LEVEL_SPOT:
                tableName = "t_loc_spot";
                break;
        }

        final ContentValues values = new ContentValues();
        values.put("address_chs", folder.name);
        values.put("address_eng", folder.pinyin);
        values.put("address_local", folder.shortName);
        values.put("parent_id", folder.parentId);

        return folder.folderId = (int) getWritableDatabase().insert(tableName, null, values);
    }

    /**
     * Inserts a person link with the same clamping and 16-bit packing as updatePersonPosition. It
     * returns true whenever the insert call returns without throwing; a duplicate (img_id,
     * person_id) pair makes insert return -1 rather than throw, so it still yields true.
     */
    public boolean insertPersonPosition(int photoId, int personId, int[] position) {
        try {
            final ContentValues values = new ContentValues();
            values.put("img_id", photoId);
            values.put("person_id", personId);

            for (int i = 0; i < position.length; ++i) {
                if (position[i] < 0) {
                    position[i] = 0;
                }
            }
            values.put(
                "position",
                ((long) position[2] << 16) | ((long) position[1] << 32) | ((long) position[0] << 48) | position[3]
            );

            getWritableDatabase().insert("t_image_person", null, values);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets the image's fault count back to 0 through the cache, with the same flag pair
     * increaseLocFaultCount uses.
     */
    public void resetLocFaultCount(int imageId) {
        this.cache.setValue("t_image_info", "loc_fault_cnt", imageId, 0L, true, true);
    }

    /**
     * Inserts a holiday row and stores the new id, or -1 from a failed insert, in item.folderId.
     * Returns false only when an exception is caught.
     */
    public boolean insertHoliday(final DateFilter item) {
        try {
            final ContentValues values = new ContentValues();
            // All names are stored in one column, joined by the '|' character.
            values.put("name", AppUtils.joinStrings(item.names.toArray(new String[0]), '|', false));
            values.put("type", item.type);
            values.put("date", item.date);
            values.put("user_defined", item.negated ? 1 : 0);

            // item.negated has been stored as user_defined, 1 or 0.
            item.folderId = (int) getWritableDatabase().insert("t_holidays", null, values);

            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fills list and both maps with countries, newest id first, preceded by a fixed Others entry.
     * byId is keyed by sortOrder (the baidu_id column) and byPhotoId by row id. When mainServ is
     * given and the table has rows, country folder lists are then pre-sized.
     */
    @SuppressLint("Range")
    public void loadCountries(final MainService mainServ, List<CountryFolder> list,
            SparseArray<CountryFolder> byId, SparseArray<CountryFolder> byPhotoId) {

        // The Others placeholder uses row id 0, which no auto-assigned SQLite row id takes since
        // those start at 1, and is reachable under 0 and -1 even when the table is empty.
        CountryFolder item = new CountryFolder();
        item.folderId = 0;
        item.sortOrder = -1;
        item.name = "其它";
        item.englishName = "Others";
        list.add(item);

        byId.put(item.sortOrder, item);
        byPhotoId.put(item.folderId, item);

        Cursor cursor = getReadableDatabase().query(
                "t_loc_country",
                null,
                null,
                null,
                null,
                null,
                "id desc",
                null
        );

        // An empty table returns here with only the placeholder added, and reserveListCapacity is
        // not called.
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }

        while (cursor.moveToNext()) {
            item = new CountryFolder();
            item.folderId = cursor.getInt(cursor.getColumnIndex("id"));
            item.sortOrder = cursor.getInt(cursor.getColumnIndex("baidu_id"));
            cursor.getInt(cursor.getColumnIndex("my_id"));

            item.name = cursor.getString(cursor.getColumnIndex("chinese_name"));
            item.englishName = cursor.getString(cursor.getColumnIndex("english_name"));
            item.isoCode = cursor.getString(cursor.getColumnIndex("local_name"));
            item.flagUrl = cursor.getString(cursor.getColumnIndex("iso3166_code"));

            item.dateAdded = cursor.getLong(cursor.getColumnIndex("last_visit_time"));
            list.add(item);

            // Two countries with the same baidu_id leave only the last one read in byId, since
            // SparseArray.put replaces the earlier value.
            byId.put(item.sortOrder, item);
            byPhotoId.put(item.folderId, item);
        }
        cursor.close();

        if (mainServ != null) {
            reserveListCapacity(mainServ, LEVEL_COUNTRY);
        }
    }

    /**
     * Reads every city, newest id first, into list and both maps; byId is keyed by photoCount (the
     * baidu_id column) and byPhotoId by row id. Unlike loadCountries there is no placeholder, and
     * an empty table returns before reserveListCapacity.
     */
    @SuppressLint("Range")
    public void loadCities(final MainService mainServ, List<CityFolder> list,
            SparseArray<CityFolder> byId, SparseArray<CityFolder> byPhotoId) {

        Cursor cursor = getReadableDatabase().query(
                "t_loc_city",
                null,
                null,
                null,
                null,
                null,
                "id desc",
                null
        );

        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }

        while (cursor.moveToNext()) {
            final CityFolder item = new CityFolder();
            item.folderId = cursor.getInt(cursor.getColumnIndex("id"));
            item.parentId = cursor.getInt(cursor.getColumnIndex("country_id"));
            item.photoCount = cursor.getInt(cursor.getColumnIndex("baidu_id"));

            item.countryName = cursor.getString(cursor.getColumnIndex("chinese_name"));
            item.stateName = cursor.getString(cursor.getColumnIndex("english_name"));
            item.abbreviation = cursor.getString(cursor.getColumnIndex("local_name"));

            item.date = cursor.getLong(cursor.getColumnIndex("last_visit_time"));
            list.add(item);

            byId.put(item.photoCount, item);
            byPhotoId.put(item.folderId, item);

            TextUtils.isEmpty(item.countryName);
        }
        cursor.close();

        if (mainServ != null) {
            reserveListCapacity(mainServ, LEVEL_CITY);
        }
    }

    /**
     * Reads every location revision into list, newest first. The packed location long goes to the
     * FloatPoint constructor, and the row id, spot_id and address go to kind, quality and tag. Any
     * exception is printed, leaving the rows read so far in the list.
     */
    @SuppressLint("Range")
    public void loadLocationRevisions(List<FloatPoint> list) {
        try (Cursor cursor = getReadableDatabase().query(
            "t_location_revise",
            null,
            null,
            null,
            null,
            null,
            "id desc"
        )
        ) {
            while (cursor.moveToNext()) {
                final FloatPoint point = new FloatPoint(cursor.getLong(cursor.getColumnIndex("location")));
                point.kind = cursor.getInt(cursor.getColumnIndex("id"));
                point.quality = cursor.getInt(cursor.getColumnIndex("spot_id"));
                point.tag = cursor.getString(cursor.getColumnIndex("address"));

                list.add(point);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads districts when level is 3 and spots for any other level, newest id first, keyed in
     * byId by row id. With rows present and mainServ given, folder lists at that level are then
     * pre-sized.
     */
    @SuppressLint("Range")
    public void loadSubLocations(final MainService mainServ, int level, List list, SparseArray byId) {
        Cursor cursor = getReadableDatabase().query(
            level == LEVEL_DISTRICT ? "t_loc_district" : "t_loc_spot",
            null,
            null,
            null,
            null,
            null,
            "id desc",
            null
        );

        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }

        // The do-while after moveToFirst reads the first row without a further check because the
        // empty case has already returned.
        cursor.moveToFirst();

        LocationFolder location;
        do {
            location = new LocationFolder(level);
            location.folderId = cursor.getInt(cursor.getColumnIndex("id"));
            location.parentId = cursor.getInt(cursor.getColumnIndex("parent_id"));
            location.name = cursor.getString(cursor.getColumnIndex("address_chs"));

            location.pinyin = cursor.getString(cursor.getColumnIndex("address_eng"));
            location.shortName = cursor.getString(cursor.getColumnIndex("address_local"));

            list.add(location);
            byId.put(location.folderId, location);
        }
        while (cursor.moveToNext());

        cursor.close();

        if (mainServ != null) {
            reserveListCapacity(mainServ, level);
        }
    }

    /**
     * Returns the smallest datetime value, or 0 when t_image_info has no rows. SQLite sorts NULL
     * before any number in ascending order, so a row with NULL datetime is the one read here.
     */
    public long getEarliestImageTime() {
        try (Cursor cursor = getReadableDatabase().query(
            false,
            "t_image_info",
            new String[]{"datetime"},
            null,
            null,
            null,
            null,
            "datetime",
            "1"
        )) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                return cursor.getLong(0);
            }
        }

        return 0;
    }

    /**
     * Returns the largest datetime, or 0 for an empty table, using descending order with a limit
     * of one row.
     */
    public long getLatestImageTime() {
        try (Cursor cursor = getReadableDatabase().query(
            false,
            "t_image_info",
            new String[]{"datetime"},
            null,
            null,
            null,
            null,
            "datetime desc",
            "1"
        )) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                return cursor.getLong(0);
            }
        }

        return 0;
    }

    /**
     * Returns one AdProvider per row of t_countries, or a list holding a single default AdProvider
     * when the table is empty.
     */
    @SuppressLint("Range")
    public List<AdProvider> loadCountryNames() {
        final List<AdProvider> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(
            "t_countries",
            null,
            null,
            null,
            null,
            null,
            null,
            null
        );

        if (cursor.getCount() == 0) {
            cursor.close();

            list.add(new AdProvider());

            return list;
        }

        while (cursor.moveToNext()) {
            AdProvider item = new AdProvider();
            cursor.getInt(cursor.getColumnIndex("baidu_id"));
            cursor.getString(cursor.getColumnIndex("chinese_name"));
            cursor.getString(cursor.getColumnIndex("english_name"));
            cursor.getString(cursor.getColumnIndex("iso3166_code"));

            list.add(item);
        }
        cursor.close();

        return list;
    }

    /**
     * Returns true only when a row with hash equal to item.width exists, its size column equals
     * item.videoWidth and its datetime equals item.size; with no match it returns false. As in
     * saveImage, only the first matching row is compared.
     */
    @SuppressLint("Range")
    public boolean isImageUnchanged(MediaItem item) {
        try (Cursor cursor = getReadableDatabase().query(
            false,
            "t_image_info",
            null,
            AdUtils.newBuilder("hash=").append(item.width).toString(),
            null,
            null,
            null,
            null,
            null
        )) {
            if (cursor.getCount() == 0) {
                return false;
            }

            cursor.moveToFirst();

            return item.videoWidth == cursor.getInt(cursor.getColumnIndex("size"))
                    && item.size == cursor.getLong(cursor.getColumnIndex("datetime"));
        }
    }
}
