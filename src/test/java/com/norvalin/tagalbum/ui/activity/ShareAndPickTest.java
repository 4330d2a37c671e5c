/*
 * Tests the entry points that other apps reach. A MainScreensTest instance is borrowed for its
 * device setup before each test and for its start, which gives the agreement. resolve reports the
 * activity the package manager picks for an intent, and path maps a content URI to its _data
 * column. The share test sends media item 1 and expects ShareActivity to select that file and end
 * its device search with the no-Wi-Fi note. The pick test expects SystemPickImageActivity to
 * finish at once before the agreement and, after it, to return the tapped photo.
 */
package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import album.model.MediaItem;

import com.norvalin.tagalbum.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Another app sends a photo to ShareActivity, or picks one through SystemPickImageActivity, after the
 * agreement was given once through the app's own start (MainScreensTest's device and start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAndPickTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final MainScreensTest screens = new MainScreensTest();

    @Before
    public void device() throws Exception {
        // The rule's folder is handed over before device(), so the borrowed setup writes into this
        // test's temporary folder.
        screens.tmp = tmp;
        screens.device();
    }

    @Test
    public void aSentPhotoIsFoundAndDevicesAreSearched() {
        screens.start();
        // Item "1" under the external images URI is the photo whose file path the share screen
        // must select.
        Uri photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo);
        assertEquals(ShareActivity.class.getName(), resolve(send));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        // Idling for 3000 lets the image lookup and the device search finish before the asserts.
        MainScreensTest.idle(3000);
        assertFalse(share.isFinishing());
        assertEquals(path(photo), share.selectedImage.path);
        // a test device has no Wi-Fi: the search ends with that note
        assertEquals(share.getString(R.string.no_wifi_network), share.statusView.getText());
    }

    @Test
    public void aPickReturnsTheTappedPhotoOnlyAfterTheAgreement() {
        // as another app's ActivityResultContracts.GetContent asks
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        assertEquals(SystemPickImageActivity.class.getName(), resolve(pick));
        assertEquals(SystemPickImageActivity.class.getName(), resolve(new Intent(Intent.ACTION_PICK).setType("image/png")));
        // Before screens.start no agreement has been given, so this picker finishes straight away
        // instead of showing photos.
        assertTrue(Robolectric.buildActivity(SystemPickImageActivity.class, pick).setup().get().isFinishing());
        screens.start();
        SystemPickImageActivity picker = Robolectric.buildActivity(SystemPickImageActivity.class, pick).setup().get();
        MainScreensTest.idle(3000);
        RecyclerView grid = picker.findViewById(R.id.image_list);
        // The grid is expected to list 8 items, the photos of the borrowed device.
        assertEquals(8, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result URI is resolved back to a file path, so the check compares files rather than
        // URI forms.
        assertEquals(((MediaItem) grid.getChildAt(0).getTag()).path, path(shadowOf(picker).getResultIntent().getData()));
    }

    /** The activity the system opens for another app's intent. */
    private static String resolve(Intent intent) {
        // Flags 0 resolve without extra filtering. If nothing matches, the null result makes this
        // line throw and the test fails.
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    private static String path(Uri photo) {
        // Only the _data column is asked for, and try-with-resources closes the cursor once the
        // path is read.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(photo, new String[] {"_data"}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }
}
