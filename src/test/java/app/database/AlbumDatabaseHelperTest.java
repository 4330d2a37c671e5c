/*
 * Exercises AlbumDatabaseHelper's schema upgrade and image saving on Robolectric's database files.
 * oldDatabase replaces tag_album.db with a one-table file stamped with an older version and clears
 * the singleton, so the next getInstance opens that file and upgrades it. The tests check the
 * version 17 columns, that a failed step keeps the old version, and that saving an item twice
 * returns the same id.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.norvalin.tagalbum.AlbumApplication;

import album.model.MediaItem;
import app.util.ThumbnailFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AlbumDatabaseHelperTest {
    /** The app's database file as an older version left it: only t_image_info, at the given version. */
    private static File oldDatabase(int version) {
        AlbumApplication app = (AlbumApplication) RuntimeEnvironment.getApplication();
        // The open helper is closed before the file is deleted, so no connection it holds stays
        // open on the removed database.
        AlbumDatabaseHelper.getInstance().close();
        File file = app.getDatabasePath("tag_album.db");
        SQLiteDatabase.deleteDatabase(file);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE t_image_info(id INTEGER PRIMARY KEY, path VARCHAR, md5_hash VARCHAR)");
        old.setVersion(version);
        old.close();
        // Clearing the static instance makes the next getInstance build a fresh helper, whose
        // first open sees the planted version and runs the upgrade.
        AlbumDatabaseHelper.instance = null;
        return file;
    }

    @Test
    public void version16DatabaseGetsTheVersion17Columns() {
        oldDatabase(16);
        SQLiteDatabase db = AlbumDatabaseHelper.getInstance().getReadableDatabase();

        assertEquals(17, db.getVersion());
        try (Cursor c = db.rawQuery("SELECT media_id, thumb_id FROM t_image_info", null)) {
            assertTrue(c.getColumnCount() == 2);
        }
    }

    @Test
    public void aFailedUpgradeStepLeavesTheOldVersion() {
        File file = oldDatabase(14); // its t_holidays is missing, so the step to 15 fails
        try {
            AlbumDatabaseHelper.getInstance().getWritableDatabase();
            fail("the upgrade reported success");
        } catch (SQLiteException expected) {
        }
        // The file is reopened directly and read-only, so the version checked is the one stored on
        // disk, not anything the helper holds.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(14, db.getVersion());
        }
    }

    @Test
    public void unchangedImageSavedAgainKeepsItsRow() {
        AlbumApplication app = (AlbumApplication) RuntimeEnvironment.getApplication();
        AlbumDatabaseHelper.getInstance().close();
        SQLiteDatabase.deleteDatabase(app.getDatabasePath("tag_album.db"));
        AlbumDatabaseHelper.instance = null;
        MediaItem item = new MediaItem();
        item.path = "/sdcard/DCIM/Camera/a.jpg";
        item.width = 12345;
        item.nameFormat = ThumbnailFileUtils.buildThumbnailPath(item.path, 0);
        AlbumDatabaseHelper helper = AlbumDatabaseHelper.getInstance();
        int id = helper.saveImage(item, true);

        // Saving the unchanged item a second time must return the first id rather than insert
        // another row.
        assertEquals(id, helper.saveImage(item, true));
    }
}
