package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import appserver.AppServer;
import device.MediaStoreProvider;

import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.network.transfer.protocol.StatusCode;
import com.norvalin.tagalbum.service.Photos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import transfer.ShareCallbackAdapter;
import transfer.TransferClient;
import transfer.TransferState;

/**
 * Settings → Move data → Send, on a Chinese device: a client of the app's own (TransferClient, over 127.0.0.1, in place
 * of the other phone) connects to the address of the QR code; the sender picks a photo and its places and starts, and
 * the places, the file and the photo's record go over to the end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w480dp-h800dp")
public class TransferJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void thePlacesAndThePhotoGoOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Photos.write(tmp.getRoot(), "beijing.jpg", "2024:10:01 10:00:00", 39.9087, 116.3975);
        ContentProviderController.of(new MediaStoreProvider(tmp.getRoot())).create("media");
        AppServer.start();
        AppRunner.wifiAtLoopback(app);
        AppRunner runner = new AppRunner(app);
        runner.allowPermissions = true;
        runner.launch(AppRunner.launcherIntent(app));
        assertTrue(runner.click("Agree"));
        assertTrue(runner.click(app.getString(R.string.menu_settings)));
        assertTrue(runner.click(app.getString(R.string.pref_title_data_transfer)));
        assertTrue(runner.click(app.getString(android.R.string.ok))); // the tip on moving data
        assertTrue(runner.click(app.getString(R.string.data_transfer_out)));

        List<Object> seen = new CopyOnWriteArrayList<>();
        new TransferClient(app, "127.0.0.1", 9257, new ShareCallbackAdapter() {
            @Override
            public void onError(TransferState state) {
                seen.add(state);
            }

            @Override
            public void onStatus(StatusCode status) {
                seen.add(status);
            }
        }).start();
        for (long end = System.currentTimeMillis() + 30000; !(runner.top() instanceof DataTransferServerActivity)
                && System.currentTimeMillis() < end; ) {
            runner.follow();
        }
        assertTrue(runner.top() instanceof DataTransferServerActivity);
        assertTrue(runner.click(app.getString(R.string.data_transfer_option_other_images)));
        assertTrue(runner.click("image"));
        assertTrue(runner.click(app.getString(R.string.ab_menu_item_confirm, 1)));
        assertTrue(runner.click(app.getString(R.string.data_transfer_option_location)));
        assertTrue(runner.click(app.getString(R.string.start)));
        for (long end = System.currentTimeMillis() + 60000; !seen.contains(TransferState.TRANSFER_END)
                && System.currentTimeMillis() < end; ) {
            runner.follow();
        }
        System.out.println("client saw " + seen);
        assertTrue(seen.contains(TransferState.TRANSFER_LOCATION));
        assertTrue(seen.contains(TransferState.TRANSFER_FILE));
        assertTrue(seen.contains(TransferState.TRANSFER_IMAGE));
        assertTrue(seen.contains(TransferState.TRANSFER_END));
        assertTrue(!seen.contains(StatusCode.STATUS_ERROR_NETWORK));
    }
}
