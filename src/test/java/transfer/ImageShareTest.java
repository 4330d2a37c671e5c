package transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.network.transfer.protocol.StatusCode;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareEndReq;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareFileReq;
import com.norvalin.tagalbum.network.transfer.protocol.share.CmdShareHelloReq;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Quick share over loopback: the project's client sends a photo to the project's server (port 9258).
 * Held in src/test/pending until the transfer classes' import cycle (AppUtils, album/model, MainService) compiles.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageShareTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private ImageShareServer server;
    private ImageShareClient client;
    private final CountDownLatch serverDone = new CountDownLatch(1);
    private final CountDownLatch clientDenied = new CountDownLatch(1);
    private final long deadline = System.currentTimeMillis() + 20_000;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Wi-Fi connected at 127.0.0.1: the server binds the Wi-Fi address.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        AlbumDatabase.AlbumPaths.root = tmp.newFolder("files").getPath() + "/";
        AlbumDatabase.AlbumPaths.transferDir = tmp.newFolder("transfer").getPath() + "/";

        server = new ImageShareServer(app, null);
        server.listener = new ShareCallbackAdapter() {
            @Override
            public void onError(TransferState state) {
            }

            @Override
            public void onStatus(StatusCode status) {
                if (status == StatusCode.STATUS_OK) {
                    serverDone.countDown();
                }
            }
        };
        server.start();
        while ((server.serverSocket == null || !server.serverSocket.isBound()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }

    @After
    public void stop() {
        server.stop(false);
        client.stop(false);
    }

    /** Sends hello, the photo and end; plays the receiver's dialog (accept or deny). */
    private void share(CmdShareFileReq file, boolean accept, CountDownLatch until) throws Exception {
        client = new ImageShareClient(app, "127.0.0.1", 9258, new ShareCallbackAdapter() {
            @Override
            public void onError(TransferState state) {
            }

            @Override
            public void onStatus(StatusCode status) {
                if (status == StatusCode.STATUS_DENY) {
                    clientDenied.countDown();
                }
            }
        });
        CmdShareHelloReq hello = new CmdShareHelloReq();
        hello.deviceId = "Sender phone";
        client.requestQueue.add(hello);
        client.requestQueue.add(file);
        client.requestQueue.add(new CmdShareEndReq());
        client.sendNext();

        Intent ask = null;
        while (ask == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ask = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("Sender phone", ask.getStringExtra("senderName"));
        server.allowOverwrite = accept;
        while (!until.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline) {
            synchronized (server.dialogLock) {
                server.dialogLock.notify();
            }
        }
        assertEquals(0, until.getCount());
    }

    private static byte[] photoBytes(File photo) throws Exception {
        byte[] bytes = new byte[300_000];
        new Random(7).nextBytes(bytes);
        Files.write(photo.toPath(), bytes);
        return bytes;
    }

    @Test
    public void acceptedPhotoArrivesIntact() throws Exception {
        // Both ends share this disk, so the photo's folder is made unwritable for the receiver (its probe
        // file name is taken): the receiver saves into its transfer folder.
        File dcim = tmp.newFolder("DCIM");
        assertTrue(new File(dcim, ".tagalbum.jpg").mkdir());
        File photo = new File(dcim, "photo.jpg");
        byte[] bytes = photoBytes(photo);
        CmdShareFileReq file = new CmdShareFileReq();
        file.filePath = photo.getPath();

        share(file, true, serverDone);

        String saved = server.renamedFiles.get(photo.getPath());
        assertEquals(AlbumDatabase.AlbumPaths.transferDir + "photo.jpg", saved);
        assertArrayEquals(bytes, Files.readAllBytes(new File(saved).toPath()));
    }

    @Test
    public void deniedPhotoLeavesTheReceiversFileAloneAndEndsTheConnection() throws Exception {
        // The receiver already has another photo under the offered name.
        File photo = new File(tmp.newFolder("DCIM"), "photo.jpg");
        byte[] own = photoBytes(photo);
        CmdShareFileReq file = new CmdShareFileReq();
        file.filePath = photo.getPath();
        file.fileSize = 1000;
        file.mimeType = "0123456789abcdef0123456789abcdef";

        share(file, false, clientDenied);

        while (!server.receiveThreads.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(server.receiveThreads.isEmpty());
        assertArrayEquals(own, Files.readAllBytes(photo.toPath()));
    }
}
