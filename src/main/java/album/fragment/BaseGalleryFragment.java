/*
 * Abstract base for gallery fragments. It holds an edit-mode flag and an optional Callback
 * listener. It also supplies no-op, zero or null defaults for touch handling, folder id, data set,
 * sizing, span count, refresh and selection queries, so a subclass overrides only what it
 * supports.
 */
package album.fragment;

import android.view.MotionEvent;

import album.model.FolderType;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

public abstract class BaseGalleryFragment extends Fragment {
    public boolean editMode = false;
    public interface Callback {}

    public Callback listener;

    public BaseGalleryFragment(Callback listener) {
        this.listener = listener;
    }

    public BaseGalleryFragment() {
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean handleTouch(MotionEvent event) {
        return false;
    }

    public int getFolderId() {

        return 0;
    }

    public FolderType getDataSet() {
        return null;
    }

    public int getViewHeight() {
        // Returns 0 while the fragment has no view, for example before its view is created or
        // after it is destroyed.
        if (getView() == null) return 0;
        return getView().getHeight();
    }

    public void setSize(int width, int height) {
    }

    public int getSpanCount() {
        return 0;
    }

    public void refresh() {
    }

    public Pair<Integer, Integer> getSelectionRange() {
        return null;
    }

    public int getItemCount2() {
        return 0;
    }

    public boolean isSelectionMode() { return false; }
}
