/*
 * Background thread that starts one CropBitmapThread per editor box. All of them share one
 * FaceDetectCallback, a counter set to the box count and the shared result lists. It stops early
 * when there are no saved persons or when the owning fragment or its activity is gone.
 */
package app.popup;

import android.graphics.Bitmap;

import androidx.camera.core.u_2;

import com.norvalin.tagalbum.ui.activity.ImageViewActivity;
import com.norvalin.tagalbum.ui.widget.CropBitmapThread;
import com.norvalin.tagalbum.ui.widget.FaceDetectCallback;
import com.norvalin.tagalbum.ui.widget.PersonEditView;

import album.fragment.ImageViewTopFragment;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PersonTagLoaderThread extends Thread {

    public final PersonEditView view;
    public final List<PersonEditView.EditorBox> items;

    public PersonTagLoaderThread(PersonEditView view, List<PersonEditView.EditorBox> items) {
        this.view = view;
        this.items = items;
    }

    @Override
    public void run() {
        final PersonEditView view = this.view;
        List<PersonEditView.EditorBox> boxes = this.items;

        if (AppUtils.getMainService().persons.size() == 0) return;

        // owner is a weak reference, so the fragment may already be collected.
        final ImageViewTopFragment owner = view.owner.get();
        if (owner == null) return;

        ImageViewActivity activity = (ImageViewActivity) owner.getActivity();
        if (activity == null) return;

        u_2 executor = u_2.f;

        // Starts at the number of boxes; with an empty list no thread is started.
        AtomicInteger mainCount = new AtomicInteger(boxes.size());
        final ArrayList<PersonEditView.EditorBox> completeBoxes = new ArrayList<>();
        ArrayList<Bitmap> bitmapList = new ArrayList<>();

        FaceDetectCallback callback = new FaceDetectCallback(view, bitmapList, completeBoxes, mainCount, executor);

        for (PersonEditView.EditorBox box : boxes) {
            CropBitmapThread thread = new CropBitmapThread(view, box, owner, activity, callback);
            thread.start();
        }
    }
}
