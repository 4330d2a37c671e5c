/*
 * Checks, under Robolectric, what the application's start-up leaves behind and how saving a column
 * count refuses out-of-range values. The first test reads the static paths start-up sets, the
 * marker file in the root, the shared database helper's version and tables, and BuilderArgument's
 * holiday lists. The second saves three counts for the image list and checks that only the
 * in-range one is kept.
 */
package com.norvalin.tagalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.ads.BuilderArgument;
import app.database.AlbumDatabaseHelper;

/** The manifest's application (AlbumApplication) is created and started by the runner. */
@RunWith(RobolectricTestRunner.class)
public class AlbumApplicationTest {
    @Test
    public void startUpSetsPathsAndOpensTheShippedDatabase() {
        AlbumApplication app = (AlbumApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.mainProcess);
        // The root ends with a slash so file names can be appended directly, as the .nomedia check
        // below does.
        assertEquals(app.getExternalFilesDir(null).getAbsolutePath() + "/", AlbumDatabase.AlbumPaths.root);
        assertTrue(new File(AlbumDatabase.AlbumPaths.root + ".nomedia").exists());
        assertEquals(AlbumDatabase.AlbumPaths.lock + "image_scan.lock", AlbumDatabase.AlbumPaths.imageScanLock);

        SQLiteDatabase db = AlbumDatabaseHelper.getInstance().getReadableDatabase();
        assertEquals(17, db.getVersion());
        try (Cursor holidays = db.rawQuery("SELECT count(*) FROM t_holidays", null);
             Cursor image = db.rawQuery("SELECT media_id, thumb_id, md5_hash FROM t_image_info", null)) {
            holidays.moveToFirst();
            assertTrue(holidays.getInt(0) > 0);
            // The image table starts empty, while the holidays table comes filled.
            assertEquals(0, image.getCount());
        }
        // The holidays and dateFilters lists are expected to be parallel, one filter per holiday.
        assertEquals(BuilderArgument.holidays.size(), BuilderArgument.dateFilters.size());
        assertTrue(!BuilderArgument.holidays.isEmpty());
    }

    @Test
    public void imageColumnOutsideOneToFourIsRefused() {
        AlbumApplication.saveImageColumn(AlbumDatabase.LayoutMode.IMAGE_LIST, 2);
        // Both 5 and 0 fall outside one to four, so these two calls change nothing and the earlier
        // 2 stays.
        AlbumApplication.saveImageColumn(AlbumDatabase.LayoutMode.IMAGE_LIST, 5);
        AlbumApplication.saveImageColumn(AlbumDatabase.LayoutMode.IMAGE_LIST, 0);

        assertEquals(2, AppSettings.getInstance().getImageColumn(AlbumDatabase.LayoutMode.IMAGE_LIST));
        assertEquals(Integer.valueOf(2), AlbumApplication.columnLiveData.get(AlbumDatabase.LayoutMode.IMAGE_LIST).getValue());
        // Only the current scene moves currentColumn.
        assertEquals(AlbumDatabase.LayoutMode.DEFAULT, AlbumApplication.scene);
        // The scene is still DEFAULT, so saving for IMAGE_LIST leaves currentColumn at DEFAULT's
        // saved count.
        assertEquals(AppSettings.getInstance().getImageColumn(AlbumDatabase.LayoutMode.DEFAULT), AlbumApplication.currentColumn);
    }
}
