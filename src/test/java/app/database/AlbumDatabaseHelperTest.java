package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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
    @Test
    public void version16DatabaseGetsTheVersion17Columns() {
        AlbumApplication app = (AlbumApplication) RuntimeEnvironment.getApplication();
        AlbumDatabaseHelper.getInstance().close();
        File file = app.getDatabasePath("tag_album.db");
        SQLiteDatabase.deleteDatabase(file);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE t_image_info(id INTEGER PRIMARY KEY, path VARCHAR, md5_hash VARCHAR)");
        old.setVersion(16);
        old.close();

        AlbumDatabaseHelper.instance = null;
        SQLiteDatabase db = AlbumDatabaseHelper.getInstance().getReadableDatabase();

        assertEquals(17, db.getVersion());
        try (Cursor c = db.rawQuery("SELECT media_id, thumb_id FROM t_image_info", null)) {
            assertTrue(c.getColumnCount() == 2);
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

        assertEquals(id, helper.saveImage(item, true));
    }
}
