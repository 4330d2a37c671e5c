/*
 * Sets up an old external work folder holding one file, points the app's path fields at temporary
 * folders, and runs the migration from end to end. DataMigrator is built with SDK_INT forced to 29
 * and polled until it stops running, after which it must report that migration is needed.
 * DataMigrationTask then copies the data under the new root, removes the old folder and records
 * dataMigrated in the settings.
 */
package app.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.norvalin.tagalbum.AlbumDatabase.AlbumPaths;
import com.norvalin.tagalbum.AlbumDatabase.AlbumPaths.ExternalPaths;
import com.norvalin.tagalbum.AppSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DataMigrationTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void oldExternalDataMovesUnderTheNewRoot() throws Exception {
        File old = tmp.newFolder("tagalbum");
        File root = tmp.newFolder("files");
        new File(old, "story").mkdirs();
        Files.write(new File(old, "story/note.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        ExternalPaths.externalPath = old.getAbsolutePath() + "/";
        ExternalPaths.thumbnailPath = old.getAbsolutePath() + "/thumbnails/";
        AlbumPaths.root = root.getAbsolutePath() + "/";
        AppSettings.getInstance().editor.putBoolean("firstScan", false).putInt("versionCode", 5).commit();

        // the old external work folder is looked for up to Android 10
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is restored in the finally block, so later tests in the same run never see the
        // forced value, even if the constructor throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        DataMigrator migrator;
        try {
            migrator = new DataMigrator();
            // Up to 200 waits of 50 ms, about ten seconds, are allowed for running to turn false
            // before needsMigration is read.
            for (int i = 0; i < 200 && migrator.running; i++) {
                Thread.sleep(50);
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(migrator.needsMigration);
        assertFalse(AppSettings.getInstance().preferences.getBoolean("dataMigrated", true));

        new DataMigrationTask(migrator, 0, null, 10, 0, 0).run();
        assertEquals("hello", new String(Files.readAllBytes(new File(root, "story/note.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(old.exists());
        assertTrue(migrator.finished);
        assertTrue(AppSettings.getInstance().preferences.getBoolean("dataMigrated", false));
    }
}
