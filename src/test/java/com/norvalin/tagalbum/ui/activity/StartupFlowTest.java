package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the launcher: the agreement shows; Disagree ends the app; on the next start Agree leads to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupFlowTest {
    @Test
    public void agreementGatesTheStartAndAgreeOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRunner run = new AppRunner(app);
        assertTrue(run.launch(AppRunner.launcherIntent(app)) instanceof AgreementDialogActivity);
        assertTrue(run.click(app.getString(R.string.agreement_disagree)));
        assertNull(run.top());
        assertFalse(AppSettings.getInstance().isAgreed());

        run.allowPermissions = true;
        assertTrue(run.launch(AppRunner.launcherIntent(app)) instanceof AgreementDialogActivity);
        assertTrue(run.click(app.getString(R.string.agreement_agree)));
        assertTrue(run.top() instanceof MainActivity);
        assertTrue(AppSettings.getInstance().isAgreed());
    }
}
