/*
 * Checks the consent gate. AgreementDialogActivity stores agreement or its refusal in AppSettings,
 * and a BaseAppCompatActivity subclass initializes only once agreement is stored, finishing itself
 * otherwise.
 */
package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Held in src/test/pending until AgreementDialogActivity, ActionClickListener and AppSettings compile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgreementDialogActivityTest {
    /** A screen of the app, for the base class's gate. */
    public static class Screen extends BaseAppCompatActivity {
    }

    /**
     * Clearing the singleton forces a fresh AppSettings bound to this test's application, so no
     * earlier agreement carries over.
     */
    @Before
    public void settings() {
        AppSettings.instance = null;
        AppSettings.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void disagreeClosesWithoutConsentAndScreensStayShut() {
        // setup takes the activity through create, start and resume, so its buttons can be
        // clicked.
        AgreementDialogActivity dialog = Robolectric.buildActivity(AgreementDialogActivity.class).setup().get();
        dialog.findViewById(R.id.disagree).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        assertFalse(AppSettings.getInstance().isAgreed());

        // create alone is enough for the base class to decide whether the screen may open.
        Screen screen = Robolectric.buildActivity(Screen.class).create().get();
        assertFalse(screen.initialized);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void agreeIsStoredAndOpensTheScreens() {
        AgreementDialogActivity dialog = Robolectric.buildActivity(AgreementDialogActivity.class).setup().get();
        dialog.findViewById(R.id.agree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertTrue(AppSettings.getInstance().isAgreed());

        Screen screen = Robolectric.buildActivity(Screen.class).create().get();
        assertTrue(screen.initialized);
        assertFalse(screen.isFinishing());
    }
}
