package album.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import album.model.MediaItem;
import app.util.AppUtils;

import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The viewer's bottom bar, from the launcher behind the agreement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewBottomBarFragmentTest {
    @Rule
    public TemporaryFolder photos = new TemporaryFolder();

    /** The viewer opened on the grid's first photo. */
    static ImageViewActivity viewer(AppRunner run) throws Exception {
        ((RecyclerView) run.top().findViewById(R.id.image_list)).getChildAt(0).performClick();
        run.follow();
        return (ImageViewActivity) run.top();
    }

    @Test
    public void theFirstFavoriteWaitsForItsTip() throws Exception {
        AppRunner run = MainFragmentTest.start(photos.getRoot(), System.currentTimeMillis() - 86400000L);
        ImageViewActivity viewer = viewer(run);
        MediaItem photo = viewer.getImageAt(viewer.currentPosition);
        assertTrue(run.click("btn_favorite", "OK"));
        assertTrue(run.answers.isEmpty());
        assertTrue(photo.tagIds.contains(AppUtils.getMainService().favoriteAlbum.folderId));
        assertFalse(AppSettings.getInstance().preferences.getBoolean("firstUseFavorite", true));
    }
}
