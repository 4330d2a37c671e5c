/*
 * Drives the viewer's info panel through the whole app. The tests record and play a voice story,
 * pick a place from a list built from a photo's GPS position, and rename a detected person in the
 * face editor. They also open a photo whose person tags point to deleted people. Each test starts
 * from MainFragmentTest.start and opens the first photo with
 * ImageViewBottomBarFragmentTest.viewer. typeBeaOverAnn prepares the face editor for both renaming
 * tests, and each of them ends it in its own way.
 */
package album.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import album.model.MediaItem;
import album.model.PersonFace;
import app.util.AppUtils;

import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.service.Photos;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;
import com.norvalin.tagalbum.ui.activity.StoryViewActivity;
import com.norvalin.tagalbum.ui.widget.PersonEditView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The viewer's info panel, from the launcher behind the agreement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewTopFragmentTest {
    @Rule
    public TemporaryFolder photos = new TemporaryFolder();

    /**
     * The cast fails with ClassCastException when the view is not a TextView, which marks a wrong
     * id in the test.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void aVoiceStoryIsRecordedPlayedAndShownOnTheStoryScreen() throws Exception {
        AppRunner run = MainFragmentTest.start(photos.getRoot(), System.currentTimeMillis() - 86400000L);
        ImageViewActivity viewer = ImageViewBottomBarFragmentTest.viewer(run);
        assertTrue(run.click("add_story"));
        // The story dialog is kept so that its fields can be read after the later clicks.
        Dialog story = ShadowDialog.getLatestDialog();
        assertEquals("No story yet: add one", text(story.findViewById(R.id.tips)));
        assertTrue(run.click("add"));
        assertTrue(run.click("Voice"));
        run.answers.add("OK"); // the microphone alert, then the permission is allowed
        assertTrue(run.hold("Hold to record", 2000));
        // Held for 3000 ms, with recording starting at 400 ms, the clip lasts 2600 ms, and the
        // screen shows that as 00:02.
        assertTrue(run.hold("Hold to record", 3000)); // recording from 400 ms on
        assertEquals("00:02", text(story.findViewById(R.id.total_time)));
        assertTrue(run.click("voice"));
        // A current time equal to the total time means playback ran to the end.
        assertEquals("00:02", text(story.findViewById(R.id.cur_time))); // played to its end
        assertTrue(run.click("OK"));
        // The panel counts one voice story and no text stories once the dialog is confirmed.
        assertEquals("1 stories (1 voice, 0 text)", text(viewer.findViewById(R.id.story_info)));
        assertTrue(run.click("view_story"));
        // The story screen reads the same recording and shows the same length.
        assertEquals("00:02", text(((StoryViewActivity) run.top()).findViewById(R.id.total_time)));
    }

    @Test
    public void aPlacePickedNearThePhotoAnswersTheBatchQuestion() throws Exception {
        // One photo with GPS coordinates, so the place list has nearby entries to offer.
        Photos.write(photos.getRoot(), "eiffel.jpg", "2023:05:01 10:00:00", 48.8584, 2.2945);
        // This start takes no photo times; the single photo written just above is the only one.
        AppRunner run = MainFragmentTest.start(photos.getRoot());
        ImageViewActivity viewer = ImageViewBottomBarFragmentTest.viewer(run);
        assertTrue(run.click("select_loc"));
        // The label of the list's first entry is read so that it can be clicked by its text.
        String place = String.valueOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
        assertTrue(run.click(place, "OK")); // the place, then: the same place for the photos taken there?
        assertTrue(run.answers.isEmpty());
        // contains rather than equals, because the panel may show more text than the place label.
        assertTrue(text(viewer.findViewById(R.id.property_location)).contains(place));
        // The batch question was answered with OK, and its choice is saved under
        // batchModifyAddress.
        assertTrue(AppSettings.getInstance().preferences.getBoolean("batchModifyAddress", false));
    }

    @Test
    public void aPersonIsRenamedInTheFaceEditor() throws Exception {
        AppRunner run = typeBeaOverAnn();
        ImageViewActivity viewer = (ImageViewActivity) run.top();
        assertTrue(run.click("Save"));
        // The photo is read after Save, so these checks see the stored result of the edit.
        MediaItem photo = viewer.getImageAt(viewer.currentPosition);
        assertEquals(1, photo.faces.size());
        assertEquals("Bea", photo.faces.get(0).person.name);
        int[] rect = photo.faces.get(0).rect; // back in the photo's pixels from the screen's
        // Ann's rect was 40, 40, 200, 200; after the trip to screen pixels and back, left and
        // bottom must be within 2 px of 40 and 200.
        assertTrue(Arrays.toString(rect), Math.abs(rect[0] - 40) <= 2 && Math.abs(rect[3] - 200) <= 2);
    }

    @Test
    public void aPhotoStillNamingDeletedTagsOpens() throws Exception {
        AppRunner run = MainFragmentTest.start(photos.getRoot(), System.currentTimeMillis() - 86400000L);
        MediaItem photo = AppUtils.getMainService().getImages().get(0);
        // Wrapped in an ArrayList so the list can be emptied in place; the list from Arrays.asList
        // alone is fixed-size.
        photo.personIds = new ArrayList<>(Arrays.asList(9997, 9998, 9999)); // tags since deleted
        ImageViewBottomBarFragmentTest.viewer(run);
        // Opening the viewer removed every id that names no existing person.
        assertTrue(photo.personIds.isEmpty());
    }

    @Test
    public void aNameConfirmedTwiceIsOneUndoStep() throws Exception {
        ImageViewActivity viewer = (ImageViewActivity) typeBeaOverAnn().top();
        // The face editor's first name field is the one holding the typed name.
        PersonEditView editor = viewer.topFragment.personEditView;
        TextView name = editor.editors.get(0).editText;
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The step count is taken after the first Done, so only the second Done is measured.
        int steps = editor.undoStack.size();
        name.onEditorAction(EditorInfo.IME_ACTION_DONE); // done again, the name unchanged
        // An unchanged size means a second confirmation of the same name adds no undo step.
        assertEquals(steps, editor.undoStack.size());
    }

    /** Ann on the first photo, opened in the viewer's face editor, her name typed over with Bea. */
    private AppRunner typeBeaOverAnn() throws Exception {
        // One photo taken a day earlier, so the first image is the photo the viewer opens.
        AppRunner run = MainFragmentTest.start(photos.getRoot(), System.currentTimeMillis() - 86400000L);
        MainService service = AppUtils.getMainService();
        PersonFace ann = new PersonFace("Ann");
        ann.rect = new int[] {40, 40, 200, 200};
        // Ann is added before the viewer opens, so her face is already on the photo when the
        // editor loads it.
        service.addNewPerson(ann, service.getImages().get(0));
        ImageViewBottomBarFragmentTest.viewer(run);
        assertTrue(run.click("face_edit"));
        assertTrue(run.click("Ann"));
        assertTrue(run.type("Bea"));
        // Returns with the new name typed but not saved; each caller decides whether to press
        // Save.
        return run;
    }
}
