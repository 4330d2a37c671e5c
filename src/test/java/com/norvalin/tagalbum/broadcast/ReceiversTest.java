/*
 * Exercises the app's two broadcast receivers. The first test asks IPCBroadcastReceiver to create
 * the clear-temp alarm and reads the scheduled PendingIntent back from the shadow AlarmManager. It
 * then feeds that intent to AlbumBroadcastReceiver and waits for an expired temp copy to be
 * deleted while a fresh one stays. The second test switches the shadow ConnectivityManager's
 * active network off and on and checks that AlbumApplication.online follows it.
 */
package com.norvalin.tagalbum.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase.AlbumPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @Test
    public void clearTempGalleryAlarmIsImmutableAndItsBroadcastDeletesOnlyExpiredCopies() throws Exception {
        AlbumApplication app = (AlbumApplication) RuntimeEnvironment.getApplication();
        new IPCBroadcastReceiver().onReceive(app, new Intent("com.norvalin.tagalbum.action.CREATE_CLEAR_TEMP_GALLERY_ALARM"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // getNextScheduledAlarm returns the alarm the receiver just set; its operation is the
        // PendingIntent the system would fire when it goes off.
        PendingIntent operation = shadowOf(alarms).getNextScheduledAlarm().operation;
        assertTrue(shadowOf(operation).isImmutable());
        // The saved intent is replayed by hand below, so the clearing is tested with exactly the
        // intent the alarm would deliver, not a freshly built one.
        Intent fired = shadowOf(operation).getSavedIntent();
        assertEquals("com.norvalin.tagalbum.action.CLEAR_TEMP_GALLERY", fired.getAction());

        File temp = new File(AlbumPaths.tempDirectory);
        temp.mkdirs();
        // The time is part of the file name: this copy is named eleven minutes back (11 * 60 *
        // 1000 = 660000 ms earlier), the next one is named now, and only the older one is expected
        // to go.
        File expired = new File(temp, "tagalbum_" + (System.currentTimeMillis() - 11 * 60 * 1000L) + ".jpg");
        File fresh = new File(temp, "tagalbum_" + System.currentTimeMillis() + ".jpg");
        assertTrue(expired.createNewFile() && fresh.createNewFile());
        new AlbumBroadcastReceiver().onReceive(app, fired);
        // Deletion may finish off the calling thread, so the test polls up to 100 times at 20 ms,
        // about two seconds, before asserting.
        for (int i = 0; i < 100 && expired.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(expired.exists());
        assertTrue(fresh.exists());
    }

    @Test
    public void connectivityChangeUpdatesOnline() {
        AlbumApplication app = (AlbumApplication) RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the receiver must turn online off.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new AlbumBroadcastReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertFalse(app.online);
        // A connected Wi-Fi network; the same broadcast must now turn online back on, so the flag
        // tracks the current state on each broadcast.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        new AlbumBroadcastReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(app.online);
    }
}
