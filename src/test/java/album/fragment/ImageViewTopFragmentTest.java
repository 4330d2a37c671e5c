package album.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;
import com.norvalin.tagalbum.ui.activity.StoryViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The viewer's info panel, from the launcher behind the agreement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewTopFragmentTest {
    @Rule
    public TemporaryFolder photos = new TemporaryFolder();

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void aVoiceStoryIsRecordedPlayedAndShownOnTheStoryScreen() throws Exception {
        AppRunner run = MainFragmentTest.start(photos.getRoot(), System.currentTimeMillis() - 86400000L);
        ImageViewActivity viewer = ImageViewBottomBarFragmentTest.viewer(run);
        assertTrue(run.click("add_story"));
        Dialog story = ShadowDialog.getLatestDialog();
        assertEquals("No story yet: add one", text(story.findViewById(R.id.tips)));
        assertTrue(run.click("add"));
        assertTrue(run.click("Voice"));
        run.answers.add("OK"); // the microphone alert, then the permission is allowed
        assertTrue(run.hold("Hold to record", 2000));
        assertTrue(run.hold("Hold to record", 3000)); // recording from 400 ms on
        assertEquals("00:02", text(story.findViewById(R.id.total_time)));
        assertTrue(run.click("voice"));
        assertEquals("00:02", text(story.findViewById(R.id.cur_time))); // played to its end
        assertTrue(run.click("OK"));
        assertEquals("1 stories (1 voice, 0 text)", text(viewer.findViewById(R.id.story_info)));
        assertTrue(run.click("view_story"));
        assertEquals("00:02", text(((StoryViewActivity) run.top()).findViewById(R.id.total_time)));
    }
}
