/*
 * Runs the three background workers directly, one after another, against the two photos
 * Photos.device writes. The scan worker must fill t_image_info and enqueue the MD5 and location
 * work. Then the MD5 worker and the location worker run in turn, and their columns are read back
 * with plain SQL. Each worker gets WorkerParameters built on a direct executor, so doWork runs
 * synchronously on the test thread.
 */
package com.norvalin.tagalbum.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.worker.CalcImageMd5Worker;
import com.norvalin.tagalbum.worker.ImageScanWorker;
import com.norvalin.tagalbum.worker.QueryLocationWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executor;

import app.database.AlbumDatabaseHelper;
import app.util.ThumbnailFileUtils;
import device.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkersTest {
    @Rule
    public TemporaryFolder photos = new TemporaryFolder();
    private ContentProviderController<MediaStoreProvider> media;
    private AlbumApplication app;
    /**
     * The GPS-tagged photo, whose file is hashed to get the expected MD5.
     */
    private File beijing;

    @Before
    public void setUp() throws Exception {
        app = (AlbumApplication) RuntimeEnvironment.getApplication();
        media = Photos.device(photos.getRoot());
        beijing = new File(photos.getRoot(), "DCIM/Camera/beijing.jpg");
    }

    @After
    public void tearDown() {
        media.shutdown();
    }

    @Test
    public void scanWorkerFillsTheDatabaseThenMd5AndAddressWorkersFillTheirColumns() throws Exception {
        // LiteService sets WorkManager up once per process and schedules the scan worker
        Robolectric.buildService(LiteService.class).create();
        // A second create exercises the once-per-process set-up; the unique scan work must still
        // report ENQUEUED at index 0.
        Robolectric.buildService(LiteService.class).create();
        WorkManager workManager = WorkManager.getInstance(app);
        assertEquals(WorkInfo.State.ENQUEUED,
                workManager.getWorkInfosForUniqueWork("com.norvalin.tagalbum.ImageScan").get().get(0).getState());

        // Calling doWork directly, instead of waiting on WorkManager, runs the scan now and
        // returns its Result.
        assertEquals(ListenableWorker.Result.success(), new ImageScanWorker(app, params()).doWork());
        // "1" as the where clause matches every row, so this is the total count: both photos.
        assertEquals("2", column("count(*)", "1"));
        assertFalse(workManager.getWorkInfosForUniqueWork("com.norvalin.tagalbum.CalcImageMd5").get().isEmpty());
        assertFalse(workManager.getWorkInfosForUniqueWork("com.norvalin.tagalbum.QueryLocation").get().isEmpty());

        assertEquals(ListenableWorker.Result.success(), new CalcImageMd5Worker(app, params()).doWork());
        // The stored hash must equal the one the utility computes from the file itself.
        assertEquals(ThumbnailFileUtils.getFileMd5(beijing.getAbsolutePath()), column("md5_hash", "path like '%beijing.jpg'"));
        assertFalse(column("md5_hash", "path like '%plain.jpg'").isEmpty());

        assertEquals(ListenableWorker.Result.success(), new QueryLocationWorker(app, params()).doWork());
        assertTrue(column("address", "path like '%beijing.jpg'").contains("北京"));
        assertTrue(Integer.parseInt(column("loc_id_country", "path like '%beijing.jpg'")) > 0);
        // plain.jpg carries no GPS tag, so its address stays null.
        assertNull(column("address", "path like '%plain.jpg'"));
    }

    /**
     * Builds the query by joining strings; every column and where passed in is a literal from this
     * test. It fails if no row matches, so a null result means a matching row whose value is NULL.
     */
    private static String column(String column, String where) {
        try (Cursor cursor = AlbumDatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("select " + column + " from t_image_info where " + where, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        }
    }

    /**
     * Runnable::run executes each task on the calling thread, and the same executor backs the task
     * executor, so no work is left queued. A random UUID gives each worker its own id, with no
     * input data, tags or earlier run attempts.
     */
    private static WorkerParameters params() {
        Executor direct = Runnable::run;
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, direct, new WorkManagerTaskExecutor(direct),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
    }
}
