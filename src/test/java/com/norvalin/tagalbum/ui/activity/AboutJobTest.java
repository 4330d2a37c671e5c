/*
 * Drives the About screen through AppRunner against a local app server whose pay config each test
 * may set. about() agrees to the terms at first launch and runs the background set-up that fetches
 * the pay config. It then waits until the kept config file has a first line and opens About. The
 * tests check the version text and the hidden reward buttons with the server's own config, a
 * QR-code reward button that becomes enabled once its image is downloaded, and a simulated payment
 * that credits reward points while an empty custom amount is refused.
 */
package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.ThumbnailFileUtils;
import appserver.AppServer;
import device.MediaStoreProvider;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** About's version and reward buttons by the app server's pay config, a reward by simulated payment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private AppRunner run;

    @Before
    public void device() throws Exception {
        // Registers a media provider over an empty temporary folder, so the app finds no photos.
        ContentProviderController.of(new MediaStoreProvider(tmp.getRoot())).create("media");
        // The server starts before the app launches, so the app's background work can reach it.
        AppServer.start();
        app = RuntimeEnvironment.getApplication();
        run = new AppRunner(app);
        // Permission prompts are answered as allowed, so the launch is not stopped by them.
        run.allowPermissions = true;
    }

    /** Agreed at the first start; the next start's background work asks the app server for the pay config. */
    private AboutActivity about() throws Exception {
        run.launch(AppRunner.launcherIntent(app));
        run.click(app.getString(R.string.agreement_agree));
        new AlbumApplication.BackgroundInitThread().run();
        // The fetch is asynchronous; polling up to 100 times at 100 ms gives it about ten seconds.
        for (int i = 0; i < 100 && ThumbnailFileUtils.readFirstLine(AlbumDatabase.AlbumPaths.payConfig) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(ThumbnailFileUtils.readFirstLine(AlbumDatabase.AlbumPaths.payConfig)); // the server's answer, kept
        assertTrue(run.click(app.getString(R.string.menu_about)));
        return (AboutActivity) run.top();
    }

    @Test
    public void aboutShowsTheVersionAndNoRewardButtonWithTheServersPayConfig() throws Exception {
        AboutActivity about = about();
        assertEquals("1.8(check for updates)", ((TextView) about.findViewById(R.id.version_code)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.reward_by_wx).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.reward_by_alipay).getVisibility());
    }

    @Test
    public void aQrCodeRewardButtonWorksOnceItsChangedCodeIsDownloaded() throws Exception {
        // The image is served under /res/ from the same tagalbum.server base that the config URL
        // below is built from.
        AppServer.putFile("reward_qr.png", new byte[] {1, 2, 3});
        AppServer.setPayConfig("{\"alipay\":{\"disabled\":false,\"mode\":\"qrCode\",\"qrCode\":{\"url\":\""
                + System.getProperty("tagalbum.server") + "/res/reward_qr.png\",\"md5\":\"0\",\"activity\":\"\"}}}");
        View button = about().findViewById(R.id.reward_by_alipay);
        // Each settle lets the download and the button update progress; the loop gives up after
        // ten rounds and the asserts report the result.
        for (int i = 0; i < 10 && !button.isEnabled(); i++) {
            AppRunner.settle(); // the code differs from the one named, so About downloads it again
        }
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(button.isEnabled());
    }

    @Test
    public void aRewardBySimulatedPaymentCreditsItsPointsAndAnEmptyCustomAmountIsRefused() throws Exception {
        AppServer.setPayConfig("{\"alipay\":{\"disabled\":false,\"mode\":\"yunGouOS\"}}"); // paid on the reward screen
        // A package record installed through the shadow package manager makes the payment app
        // appear present.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone"; // installed on this device
        shadowOf(app.getPackageManager()).installPackage(alipay);
        about();

        assertTrue(run.click(app.getString(R.string.reward_by_alipay)));
        RewardBeanActivity reward = (RewardBeanActivity) run.top();
        // "Other" with its amount emptied, then Pay: both refused (tapped without settling: the field's blinking
        // cursor keeps the main looper busy)
        View other = reward.findViewById(R.id.amount_custom);
        // The first click selects the custom amount; after the field is emptied, the second click
        // checks it and shows the range toast.
        other.performClick();
        ((EditText) reward.findViewById(R.id.amount_input)).setText("");
        other.performClick();
        assertEquals(app.getString(R.string.invalid_reward_bean_amount_range), ShadowToast.getTextOfLatestToast());
        reward.findViewById(R.id.pay).performClick();
        // No payment popup exists after the refused Pay.
        assertNull(reward.alipayPopup);

        // Choosing the 5 amount must show "5 beans" as the payment text before Pay is tapped.
        run.click("5");
        assertEquals("5 beans", ((TextView) reward.findViewById(R.id.pay_info)).getText().toString());
        run.click(app.getString(R.string.pay));
        reward.alipayPopup.getContentView().findViewById(R.id.confirm).performClick(); // the simulated payment
        run.follow();
        assertTrue(run.top() instanceof AboutActivity);
        for (int i = 0; i < 10 && AppSettings.getInstance().getExpByReward() == 0; i++) {
            AppRunner.settle(); // the "+50" animation ends and the points are credited
        }
        // The 5 beans paid are credited as 50 reward points.
        assertEquals(50, AppSettings.getInstance().getExpByReward());
    }
}
