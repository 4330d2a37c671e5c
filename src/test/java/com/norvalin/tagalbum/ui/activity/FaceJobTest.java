/*
 * Draws synthetic faces into JPEGs in a temporary root, starts the app on it, and opens each photo
 * in the viewer by tapping its grid cell. The faceless photo comes first, so the no-person toast
 * is checked before any person exists. The named face then creates the person folder whose
 * features and items the later waits poll. Background face work is awaited with Photos.await,
 * reading the person's lists under their own locks. The last step needs the viewer closed and the
 * return followed before anna2.jpg can show up in the person's items.
 */
package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import album.fragment.MainFragmentTest;
import album.model.MediaItem;
import album.model.PersonFolder;
import app.util.AppUtils;

import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.Photos;
import com.norvalin.tagalbum.ui.widget.PersonEditView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.Consumer;

/** A face found in the viewer, named, and the same face in a new photo filed under that person. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A drawn face (hair, skin, brows, eyes, nose, mouth) of width s centred at cx, cy. */
    static Consumer<Canvas> face(float cx, float cy, float s) {
        // Every coordinate is a fraction of s around (cx, cy), so one drawing moves and scales
        // with its arguments; e.g. face(200, 150, 120) puts the skin oval from x 140 to 260 and y
        // 84 to 234.
        return canvas -> {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(60, 40, 30));
            // The hair oval is painted first and is wider and starts higher than the skin oval, so
            // once the skin covers it only a rim at the top and sides stays visible.
            canvas.drawOval(new RectF(cx - s * .55f, cy - s * .7f, cx + s * .55f, cy + s * .5f), paint);
            paint.setColor(Color.rgb(230, 190, 160));
            canvas.drawOval(new RectF(cx - s * .5f, cy - s * .55f, cx + s * .5f, cy + s * .7f), paint);
            paint.setColor(Color.rgb(70, 50, 40));
            canvas.drawRect(cx - s * .35f, cy - s * .22f, cx - s * .11f, cy - s * .17f, paint);
            canvas.drawRect(cx + s * .11f, cy - s * .22f, cx + s * .35f, cy - s * .17f, paint);
            paint.setColor(Color.rgb(40, 30, 30));
            canvas.drawOval(new RectF(cx - s * .32f, cy - s * .12f, cx - s * .14f, cy - s * .03f), paint);
            canvas.drawOval(new RectF(cx + s * .14f, cy - s * .12f, cx + s * .32f, cy - s * .03f), paint);
            paint.setColor(Color.rgb(200, 155, 130));
            canvas.drawOval(new RectF(cx - s * .08f, cy + s * .08f, cx + s * .08f, cy + s * .18f), paint);
            paint.setColor(Color.rgb(150, 60, 60));
            canvas.drawOval(new RectF(cx - s * .2f, cy + s * .3f, cx + s * .2f, cy + s * .39f), paint);
        };
    }

    /** The grid's cell showing the photo named name, tapped: the viewer on it. */
    static ImageViewActivity open(AppRunner run, String name) throws Exception {
        // Only the children currently laid out in the grid are searched, so the photo's cell must
        // be on screen. The tag is type-checked before its path is compared by suffix.
        RecyclerView list = run.top().findViewById(R.id.image_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            if (cell.getTag() instanceof MediaItem && ((MediaItem) cell.getTag()).path.endsWith(name)) {
                cell.performClick();
                // Followed right after the click so that the viewer the click started is the top
                // activity before the cast.
                run.follow();
                return (ImageViewActivity) run.top();
            }
        }
        throw new AssertionError("no cell shows " + name);
    }

    @Test
    public void faceFoundNamedAndRecognizedInANewPhoto() throws Exception {
        File root = tmp.getRoot();
        Photos.write(root, "anna.jpg", "2023:05:01 10:00:00", null, null, face(200, 150, 120));
        Photos.write(root, "sky.jpg", "2023:05:02 10:00:00", null, null);
        Application app = RuntimeEnvironment.getApplication();
        AppRunner run = MainFragmentTest.start(root);

        // a photo without a face: the face button says so
        ImageViewActivity viewer = open(run, "sky.jpg");
        assertTrue(run.click("face_detect"));
        // Detection runs in the background, so the toast is polled for rather than read at once.
        Photos.await(() -> app.getString(R.string.no_person_detected).equals(ShadowToast.getTextOfLatestToast()), 30);
        viewer.finish();
        run.follow();

        // the face button boxes the face; named and saved, the person has its face and feature
        viewer = open(run, "anna.jpg");
        assertTrue(run.click("face_detect"));
        // A final copy of viewer for the lambda below, since viewer is reassigned later and so
        // cannot be captured itself.
        ImageViewActivity shown = viewer;
        // Exactly one editor means exactly one face was boxed in anna.jpg.
        Photos.await(() -> shown.topFragment.personEditView != null && shown.topFragment.personEditView.editors.size() == 1, 30);
        PersonEditView editor = viewer.topFragment.personEditView;
        editor.editors.get(0).editText.setText("Anna");
        // Saving goes through the editor toolbar's save view; the name typed just above is what
        // findPersonByName looks up next.
        editor.toolbar.getContentView().findViewById(R.id.save).performClick();
        run.follow();
        PersonFolder anna = AppUtils.getMainService().findPersonByName("Anna");
        // features is read under its own lock because it is filled in the background; one entry is
        // the feature of the single saved face.
        Photos.await(() -> {
            synchronized (anna.features) {
                return anna.features.size() == 1;
            }
        }, 30);
        File[] saved = new File(anna.getDirectory()).listFiles();
        // The person's directory must hold exactly these two files, no more.
        assertEquals(2, saved.length); // x-0_y-0.face and .feat

        // a new photo of the same face, elsewhere in the frame: the scan on return files it under Anna
        Photos.write(root, "anna2.jpg", "2023:05:03 10:00:00", null, null, face(130, 160, 140))
                .setLastModified(System.currentTimeMillis());
        // Closing the viewer and following the return is what lets the newly written anna2.jpg be
        // picked up.
        viewer.finish();
        run.follow();
        // Allows twice the bound of the earlier waits; items is locked in the same way as features
        // above.
        Photos.await(() -> {
            synchronized (anna.items) {
                return anna.items.stream().anyMatch(item -> item.path.endsWith("anna2.jpg"));
            }
        }, 60);
    }
}
