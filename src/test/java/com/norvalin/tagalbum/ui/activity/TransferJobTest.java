package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import album.fragment.MainFragmentTest;
import album.fragment.TransferSettingsFragment;
import album.model.DateFilter;
import album.model.MediaItem;

import app.ads.BuilderArgument;
import app.database.AlbumDatabaseHelper;
import app.util.AppUtils;
import app.util.ThumbnailFileUtils;
import appserver.AppServer;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.service.Photos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import transfer.TransferState;

/**
 * Settings → Move data, between two phones: the other phone (OtherPhone, an English device, in a JVM of its own with
 * storage of its own) sends a custom holiday, an album with its photo and the photo's places; this phone (a Chinese
 * device) receives them over 127.0.0.1 from the other phone's QR code, read from its screen and handed to the settings
 * as the scan screen hands its result on (ScanQRCodeJobTest: the scan screen reads such a code). Both share the disk, so the
 * photo's folder is made unwritable for the receiver (its probe file name is taken) and the photo lands in the
 * receiver's transfer folder. A second round skips the file the receiver has.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w480dp-h800dp")
public class TransferJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void holidaysAlbumsPlacesAndPhotosGoOverAndASecondRoundSkipsTheFile() throws Exception {
        File shared = tmp.getRoot();
        List<String> java = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Dtransfer.dir=" + shared, "-cp", System.getProperty("java.class.path")));
        java.addAll(1, ManagementFactory.getRuntimeMXBean().getInputArguments()); // surefire's argLine
        java.addAll(Arrays.asList("org.junit.runner.JUnitCore", OtherPhone.class.getName()));
        File log = new File("target/other-phone.log");
        Process other = new ProcessBuilder(java).redirectErrorStream(true).redirectOutput(log).start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppServer.start();
            AppRunner.wifiAtLoopback(app);
            AppRunner runner = MainFragmentTest.start(tmp.newFolder("photos")); // no photos of its own
            assertTrue(runner.click(app.getString(R.string.menu_settings)));
            MainService service = AppUtils.getMainService();
            File received = null;
            long written = 0;
            for (int round = 1; round <= 2; round++) {
                File code = new File(shared, "code" + round + ".png");
                for (long end = System.currentTimeMillis() + 240000; !code.exists() && other.isAlive()
                        && System.currentTimeMillis() < end; ) {
                    runner.follow();
                    Thread.sleep(200);
                }
                assertTrue("no code shown by the other phone:\n" + Files.readString(log.toPath()), code.exists());
                // what the scan screen hands back on reading it (ScanQRCodeJobTest: the scan screen reads such a code)
                Bitmap shot = BitmapFactory.decodeFile(code.getPath());
                int[] pixels = new int[shot.getWidth() * shot.getHeight()];
                shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
                String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(shot.getWidth(), shot.getHeight(), pixels)))).getText();
                ((TransferSettingsFragment) runner.top().getFragmentManager().findFragmentById(android.R.id.content))
                        .onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result", read));
                runner.followUntil(() -> runner.top() instanceof DataTransferClientActivity
                        && ((DataTransferClientActivity) runner.top()).serverInfo == TransferState.QUIT, 180);
                assertTrue(runner.top() instanceof DataTransferClientActivity);
                assertEquals(TransferState.QUIT, ((DataTransferClientActivity) runner.top()).serverInfo);
                assertTrue(runner.click("exit"));
                assertTrue(runner.top() instanceof SettingsActivity);

                assertEquals(1, service.getImages().size());
                MediaItem photo = service.getImages().get(0);
                File sent = new File(shared, "other/DCIM/Camera/beijing.jpg");
                assertEquals(AlbumDatabase.AlbumPaths.transferDir + "beijing.jpg", photo.path);
                assertEquals(ThumbnailFileUtils.getFileMd5(sent.getPath()), ThumbnailFileUtils.getFileMd5(photo.path));
                if (round == 1) {
                    received = new File(photo.path);
                    written = received.lastModified() - 3600000;
                    assertTrue(received.setLastModified(written));
                } else {
                    assertEquals("the second round wrote the file again", written, received.lastModified());
                }
                assertEquals(1, service.albums.stream().filter(a -> a.name.equals("Trip") && a.items.contains(photo)).count());
                assertNotNull(service.getCountryById(photo.countryId));
                assertNotNull(service.getCityById(photo.cityId));
                assertNotNull(service.getLocationById(photo.districtId, 3));
                assertEquals(1, BuilderArgument.holidays.stream().filter(h -> h.negated && h.names.contains("Kite Day")).count());
            }
            assertTrue(other.waitFor(120, TimeUnit.SECONDS));
            assertEquals(Files.readString(log.toPath()), 0, other.exitValue());
        } finally {
            other.destroy();
        }
    }

    /**
     * The other phone, an English device: a custom holiday, the photo in the album "Trip", and twice Settings → Move
     * data → Send, its QR code saved where this phone sees it, the holidays, the album and the places picked
     * and started once this phone connects. Run by the test above, in a JVM of its own.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w480dp-h800dp")
    public static class OtherPhone {
        @Test
        public void sendsTwice() throws Exception {
            File shared = new File(System.getProperty("transfer.dir"));
            File root = new File(shared, "other");
            Application app = RuntimeEnvironment.getApplication();
            File photo = Photos.write(root, "beijing.jpg", "2024:10:01 10:00:00", 39.9087, 116.3975);
            assertTrue(new File(photo.getParentFile(), ".tagalbum.jpg").mkdir());
            AppServer.start();
            AppRunner.wifiAtLoopback(app);
            AppRunner runner = MainFragmentTest.start(root);
            MainService service = AppUtils.getMainService();
            Photos.await(() -> service.getImages().size() == 1 && service.getImages().get(0).districtId > 0, 60);
            service.addImageToAlbum(service.getOrCreateAlbum("Trip", true), service.getImages().get(0));
            DateFilter kiteDay = new DateFilter(true);
            kiteDay.names = new ArrayList<>(Arrays.asList("Kite Day"));
            kiteDay.type = 0x10; // a date, from its year on
            kiteDay.date = 20241001;
            assertTrue(AlbumDatabaseHelper.getInstance().insertHoliday(kiteDay));
            BuilderArgument.init(); // the holidays as the next start reads them
            assertTrue(runner.click(app.getString(R.string.menu_settings)));
            for (int round = 1; round <= 2; round++) {
                assertTrue(runner.click(app.getString(R.string.pref_title_data_transfer)));
                assertTrue(runner.click(app.getString(android.R.string.ok))); // the tip on moving data
                assertTrue(runner.click(app.getString(R.string.data_transfer_out)));
                Dialog qr = ShadowDialog.getLatestDialog();
                Bitmap code = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888); // the code on the white screen
                code.eraseColor(Color.WHITE);
                new Canvas(code).drawBitmap(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.image)).getDrawable())
                        .getBitmap(), 50, 50, null);
                File png = new File(shared, "code.png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    code.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                assertTrue(png.renameTo(new File(shared, "code" + round + ".png")));
                runner.followUntil(() -> runner.top() instanceof DataTransferServerActivity, 240);
                DataTransferServerActivity screen = (DataTransferServerActivity) runner.top();
                assertTrue(runner.click(app.getString(R.string.data_transfer_option_holiday), app.getString(android.R.string.ok)));
                assertTrue(screen.holidayCheckBox.isChecked());
                assertTrue(runner.click(app.getString(R.string.data_transfer_option_event)));
                assertTrue(runner.click("Trip(1)"));
                assertTrue(runner.click(app.getString(R.string.ab_menu_item_confirm, 1)));
                assertTrue(screen.eventCheckBox.isChecked());
                assertTrue(runner.click(app.getString(R.string.data_transfer_option_location)));
                assertTrue(runner.click(app.getString(R.string.start)));
                runner.followUntil(() -> screen.serverInfo == TransferState.QUIT, 180);
                assertEquals(TransferState.QUIT, screen.serverInfo);
                assertTrue(runner.click("exit"));
            }
        }
    }
}
