/*
 * Drives Settings' data-moving rows end to end, with the camera fed from an image file.
 * openSettings starts the app server, puts Wi-Fi on loopback and opens the data-moving choice.
 * receive taps Receive and runs the camera's frames until the scan screen leaves. One test draws
 * this device's own send dialog onto a phone-sized frame and expects the receiving screen on the
 * code's address. The other encodes a version-1 address and expects a refusal toast with Settings
 * still open. The "camera" system property names the frame file, so it is set before receive and
 * cleared after each test.
 */
package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import album.fragment.MainFragmentTest;
import appserver.AppServer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Settings → Move data → Receive: the scan screen opens, its camera (stubs/device/FileCamera) sees a QR code and the
 * code goes back to the settings, which open the receiving screen on the code's address; a version-1 code is refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp") // the settings' last row, moving data, on the screen
public class ScanQRCodeJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppRunner runner;

    /**
     * Cleared so that one test's frame file is never read by the next test's camera.
     */
    @After
    public void noCamera() {
        System.clearProperty("camera");
    }

    /**
     * The server and loopback Wi-Fi are set up before the app starts; the address later read from
     * the sender's code is 127.0.0.1. The last click dismisses the tip shown on entering the
     * data-moving row.
     */
    private void openSettings() throws Exception {
        AppServer.start();
        AppRunner.wifiAtLoopback(app);
        runner = MainFragmentTest.start(tmp.newFolder("photos"));
        assertTrue(runner.click(app.getString(R.string.menu_settings)));
        assertTrue(runner.click(app.getString(R.string.pref_title_data_transfer)));
        assertTrue(runner.click(app.getString(android.R.string.ok))); // the tip on moving data
    }

    /**
     * followUntil returns once another activity is on top, with 60 as its limit. The callers then
     * check which screen that is.
     */
    private void receive() throws Exception {
        assertTrue(runner.click(app.getString(R.string.data_transfer_in)));
        // the camera's frames, until the code is read
        runner.followUntil(() -> !(runner.top() instanceof ScanQRCodeActivity), 60);
    }

    @Test
    public void theScanScreenReadsTheSendersCode() throws Exception {
        openSettings();
        assertTrue(runner.click(app.getString(R.string.data_transfer_out)));
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        // the other phone's camera sees this screen's code
        View window = qr.getWindow().getDecorView();
        // The dialog is laid out 440 wide with a height of at most 800. It is then drawn at x=20
        // and centred vertically on a 480×800 grey frame. For a measured height of 500, the
        // vertical offset is (800-500)/2 = 150.
        window.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, 440, window.getMeasuredHeight());
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.GRAY);
        Canvas canvas = new Canvas(screen);
        canvas.translate(20, (800 - window.getMeasuredHeight()) / 2f);
        window.draw(canvas);
        // The frame is saved before the dialog is cancelled, so the captured code is the one the
        // sender showed.
        System.setProperty("camera", save(screen).getPath());
        qr.cancel(); // this phone stops sending

        // Going back in repeats openSettings' last two clicks: the data-moving row, then the tip's
        // OK.
        assertTrue(runner.click(app.getString(R.string.pref_title_data_transfer)));
        assertTrue(runner.click(app.getString(android.R.string.ok)));
        receive();
        assertTrue(runner.top() instanceof DataTransferClientActivity);
        Uri uri = runner.top().getIntent().getParcelableExtra("uri");
        assertEquals("127.0.0.1", uri.getHost());
        assertEquals(9257, uri.getPort());
        assertEquals("0", uri.getQueryParameter("version"));
    }

    @Test
    public void aVersionOneCodeIsRefused() throws Exception {
        // The address carries version=1. The code holds this URL as hex of its UTF-8 bytes, two
        // lowercase digits per byte, so "h" becomes "68".
        String info = "http://127.0.0.1:9257/?version=1&time=0";
        StringBuilder hex = new StringBuilder();
        for (byte b : info.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02x", b));
        }
        // At 600×600 each matrix cell maps to one bitmap pixel, which is copied as black or white.
        BitMatrix matrix = new QRCodeWriter().encode(hex.toString(), BarcodeFormat.QR_CODE, 600, 600);
        Bitmap code = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 600; x++) {
                code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Set before openSettings, so the scan screen reads this frame from its first capture.
        System.setProperty("camera", save(code).getPath());
        openSettings();
        receive();
        // The refusal leaves Settings on top and not finishing; the version toast is the only sign
        // of it.
        assertTrue(runner.top() instanceof SettingsActivity);
        assertEquals(app.getString(R.string.client_version_too_low), ShadowToast.getTextOfLatestToast());
        assertFalse(runner.top().isFinishing());
    }

    /**
     * Each test calls this once. TemporaryFolder.newFile throws if "frame.png" already exists, so
     * a second call in the same test would fail.
     */
    private File save(Bitmap bitmap) throws Exception {
        File file = tmp.newFile("frame.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
