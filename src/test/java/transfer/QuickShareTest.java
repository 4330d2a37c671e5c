package transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import appserver.AppServer;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.service.Photos;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;
import com.norvalin.tagalbum.ui.activity.ReceiveImageDialogActivity;
import com.norvalin.tagalbum.ui.activity.ShareActivity;

import album.fragment.MainFragmentTest;
import album.model.MediaItem;

import app.util.AppUtils;
import app.util.ThumbnailFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Quick share, from the launcher: a tagged photo with a place, opened in the viewer and shared to TagAlbum's
 * share screen, goes to the phone found at 127.0.0.1 (the device's Wi-Fi), whose dialog accepts, refuses or lets it time
 * out. One JVM holds one app, so the phone is this same app: its discovery drops its own answer and the loopback
 * interface has no broadcast address, so the receiver is handed to the share screen as DiscoverClient hands a found one
 * (message 1000). Both ends share the disk: the photo's folder is made unwritable for the receiver (its probe file name
 * is taken), so the receiver saves into its transfer folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickShareTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppRunner run;
    private File photo;

    @Before
    public void device() throws Exception {
        AppRunner.wifiAtLoopback(app);
        Settings.Global.putString(app.getContentResolver(), "device_name", "Pixel");
        photo = Photos.write(tmp.getRoot(), "eiffel.jpg", "2024:05:01 10:00:00", 48.8584, 2.2945);
        assertTrue(new File(photo.getParentFile(), ".tagalbum.jpg").mkdir());
        AppServer.start();
        run = MainFragmentTest.start(tmp.getRoot());
        MainService service = AppUtils.getMainService();
        await(() -> service.getImages().size() == 1 && service.getImages().get(0).countryId > 0); // its country found
        service.addTag("Holiday", service.getImages().get(0));
    }

    @After
    public void stopServers() {
        MainService service = AlbumApplication.instance.getMainService(null, false);
        if (service != null) {
            service.faceThread.stop(false);
            service.clusterThread.stop(false);
        }
    }

    /** Follows the app, time passing, until the condition holds (at most 30 s). */
    private void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            run.follow();
            Thread.sleep(100);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The photo opened from the grid (unless the viewer shows it), shared to the share screen, Pixel ticked, Share tapped. */
    private ShareActivity share() throws Exception {
        if (!(run.top() instanceof ImageViewActivity)) {
            assertTrue(run.click("image"));
        }
        assertTrue(run.click("btn_share"));
        ShareActivity share = (ShareActivity) run.top();
        assertEquals(photo.getPath(), share.selectedImage.path);
        share.uiHandler.obtainMessageWithObject(1000, new ShareActivity.Destination("127.0.0.1", "Pixel", 0, null))
                .sendToTarget();
        run.follow();
        assertTrue(run.click("Pixel"));
        assertTrue(run.click("share"));
        await(() -> run.top() instanceof ReceiveImageDialogActivity);
        assertEquals(app.getString(R.string.shared_image_received, "Pixel"),
                ((ReceiveImageDialogActivity) run.top()).statusView.getText().toString());
        return share;
    }

    @Test
    public void anAcceptedPhotoArrivesWithItsTagsAndPlace() throws Exception {
        ShareActivity share = share();
        ReceiveImageDialogActivity dialog = (ReceiveImageDialogActivity) run.top();
        // the receiving phone lacks the photo: it is dropped from the lookups a record is found by (its path's hash, its
        // MD5), so the receiver files it as a new record from the share's requests
        MainService service = AppUtils.getMainService();
        MediaItem original = share.selectedImage;
        service.imagesByHash.remove(original.width);
        service.imagesByMd5.remove(original.mimeType);
        assertTrue(run.click("accept"));
        String sent = app.getString(R.string.image_share_succ, "Pixel");
        await(() -> sent.contentEquals(share.statusView.getText()) && dialog.selectedImage != null);
        File saved = new File(AlbumDatabase.AlbumPaths.transferDir, photo.getName());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals(saved.getPath(), dialog.selectedImage.path);
        assertEquals(app.getString(R.string.receive_image_succ, "Pixel"), dialog.statusView.getText().toString());

        MediaItem received = service.getImageByHash(original.width);
        assertNotSame(original, received);
        assertTrue(service.getImages().contains(received)); // in the grid
        assertEquals(saved.getPath(), received.path);
        assertEquals(ThumbnailFileUtils.getFileMd5(photo.getPath()), received.mimeType);
        assertEquals(1, received.personIds.size()); // its tags
        assertEquals("Holiday", service.getTagById(received.personIds.get(0)).name);
        assertTrue(original.countryId > 0);
        assertEquals(original.countryId, received.countryId); // its country, and its city
        assertEquals(original.cityId, received.cityId);
        assertEquals(original.address, received.address);
    }

    @Test
    public void aRefusedShareLeavesNoFileAndAnUnansweredOneEndsTheSender() throws Exception {
        ShareActivity share = share();
        assertTrue(run.click("deny"));
        String denied = app.getString(R.string.image_share_denied, "Pixel");
        await(() -> denied.contentEquals(share.statusView.getText()));
        assertFalse(new File(AlbumDatabase.AlbumPaths.transferDir, photo.getName()).exists());

        // shared again; nobody answers the dialog for a minute
        run.click("cancel");
        ShareActivity again = share();
        ImageShareClient sender = again.transferTask;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        String timeout = app.getString(R.string.image_share_timeout, "Pixel");
        await(() -> timeout.contentEquals(again.statusView.getText()) && !sender.isAlive());
        assertFalse(new File(AlbumDatabase.AlbumPaths.transferDir, photo.getName()).exists());
    }
}
