/*
 * Checks the map screen's navigation popup under Robolectric, where neither Amap nor Tencent Maps
 * is installed. Each test opens the popup through the options menu and clicks one provider's
 * entry. It then lets the main looper run and expects that provider's not-installed toast, with
 * the popup dismissed.
 */
package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norvalin.tagalbum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The navigation popup of the map screen: without Amap / Tencent Maps installed it says so and closes. */
@RunWith(RobolectricTestRunner.class)
public class ShowInMapActivityTest {

    /**
     * Builds the screen with a Beijing latitude, longitude and address and takes it through setup
     * (create, start, resume). It then selects the navigation item directly. The assertion makes
     * sure each test's later isShowing check starts from an open popup.
     */
    private ShowInMapActivity openPopup() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowInMapActivity.class)
                .putExtra("latitude", 39.9f).putExtra("longitude", 116.4f).putExtra("address", "Beijing");
        ShowInMapActivity activity = Robolectric.buildActivity(ShowInMapActivity.class, intent).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.navigation));
        assertTrue(activity.navigationPopup.isShowing());
        return activity;
    }

    @Test
    public void amapMissingShowsItsToastAndClosesThePopup() {
        ShowInMapActivity activity = openPopup();
        activity.navigationPopup.getContentView().findViewById(R.id.navi_by_gaode).performClick();
        // Runs whatever the click posted to the main looper before the asserts read the latest
        // toast and the popup state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.gaode_not_installed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.navigationPopup.isShowing());
    }

    @Test
    public void tencentMapsMissingShowsItsToastAndClosesThePopup() {
        ShowInMapActivity activity = openPopup();
        activity.navigationPopup.getContentView().findViewById(R.id.navi_by_tencent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.tencent_not_installed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.navigationPopup.isShowing());
    }
}
