package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import album.model.MediaItem;
import album.model.PersonFace;
import app.util.AppUtils;
import device.MediaStoreProvider;

import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.service.Photos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The persons list from the app's start: a person renamed; a person's "change head shot" opens MainActivity in picker mode
 * (SELECT_IMAGES, single select, the person's photos, the person's id as sessionId); a tap
 * returns that one imageId with the sessionId, and the head shot crop opens with them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerModeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppRunner run;
    private PersonFace face;
    private MediaItem photo;

    /** Two photos, the launcher and Agree, a person named Ann on a face of the first photo, the persons list shown. */
    private MainActivity persons() throws Exception {
        Photos.write(tmp.getRoot(), "ann.jpg", null, null, null);
        Photos.write(tmp.getRoot(), "sea.jpg", null, null, null);
        ContentProviderController.of(new MediaStoreProvider(tmp.getRoot())).create("media");
        Application app = RuntimeEnvironment.getApplication();
        run = new AppRunner(app);
        run.allowPermissions = true;
        run.launch(AppRunner.launcherIntent(app));
        run.click(app.getString(R.string.agreement_agree));
        MainActivity main = (MainActivity) run.top();
        // a person named on a face of the first photo, as the face editor saves it
        MainService service = AppUtils.getMainService();
        photo = service.getImages().get(0);
        face = new PersonFace("Ann");
        face.rect = new int[] {20, 20, 120, 120};
        service.addNewPerson(face, photo);
        FolderFragmentTest.choose(main, 2);
        return main;
    }

    @Test
    public void aPersonIsRenamedFromThePersonsList() throws Exception {
        MainActivity main = persons();
        ((RecyclerView) main.findViewById(R.id.image_list)).getChildAt(0).performLongClick();
        run.follow();
        assertTrue(run.click("Rename", "type:Bea", "OK"));
        assertTrue(run.answers.isEmpty());
        assertEquals("Bea(1) ", FolderFragmentTest.titles(main));
    }

    @Test
    public void aPersonsHeadShotIsPickedInPickerMode() throws Exception {
        MainActivity main = persons();
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView persons = main.findViewById(R.id.image_list);
        assertEquals("Ann(1) ", FolderFragmentTest.titles(main));
        persons.getChildAt(0).performLongClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        run.follow();

        MainActivity picker = (MainActivity) run.top();
        assertTrue(picker instanceof MainActivityNewTask);
        RecyclerView grid = picker.findViewById(R.id.image_list);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        run.follow();

        Intent crop = ((HeadshotCropActivity) run.top()).getIntent();
        assertEquals(photo.mediaId, crop.getIntExtra("imageId", 0));
        assertEquals(face.person.folderId, crop.getIntExtra("sessionId", 0));
    }
}
