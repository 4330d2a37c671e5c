package album.fragment;

import android.os.Looper;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import album.model.MediaItem;
import app.util.CancelableHandler;

import com.norvalin.tagalbum.ui.viewmodel.MainViewModel;

/**
 * Base of the image viewer's two panels (ImageViewTopFragment, ImageViewBottomBarFragment): the
 * viewer's images, the image the panel shows and a main-thread handler for the work it posts.
 */
public abstract class ImageViewBaseFragment extends Fragment {
    public MainViewModel viewModel;
    public MediaItem item;
    public final CancelableHandler cancelable = new CancelableHandler(Looper.getMainLooper());

    public ImageViewBaseFragment() {
    }

    public ImageViewBaseFragment(MainViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /** Back key, offered to the panel first; true when the panel used it. */
    public boolean onBackPressed() {
        return false;
    }

    /** Touches on the viewer, offered to the panel first; true when the panel used them. */
    public boolean handleTouchEvent(MotionEvent ev) {
        return false;
    }
}
